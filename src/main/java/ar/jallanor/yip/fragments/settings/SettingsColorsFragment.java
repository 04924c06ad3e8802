/*
 * Lets the user edit a primary and a secondary color for each of five entries numbered 1 to 5, or
 * reset both to a default. Each entry has a preview button, tinted with its primary color, and
 * three action buttons, all found by resource names that IdUtils turns into ids. A picked, typed
 * or default color is saved through preferencesUtils. TabsModel.updateColors is then called, and
 * the preview is redrawn. initView must run before any click, because onClick and the preview rely
 * on the ids it fills in.
 */
package ar.jallanor.yip.fragments.settings;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ar.jallanor.yip.R;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.utils.IdUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class SettingsColorsFragment extends SettingsFragment implements View.OnClickListener {

    /**
     * Six slots so that entries 1 to 5 index directly by their number; slot 0 stays unused.
     */
    private int[] buttonsId = new int[6];
    private int[] drawablesId = new int[6];

    public SettingsColorsFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_colors, container, false);
    }

    @Override
    protected void initView(View v) {
        // Names are built from the entry number; for i = 3 these are "configEmoji3" and "emoji3",
        // and below "editPrimaryColor3", "editSecondaryColor3" and "defaultColor3".
        for (int i = 1; i <= 5; i++) {
            buttonsId[i] = IdUtils.getId("configEmoji" + i, context);
            drawablesId[i] = IdUtils.getDrawableId("emoji" + i, context);
            setButtonBackgroundDrawable(v, i);

            // This fragment is the listener for all fifteen action buttons, and onClick tells them
            // apart by id.
            v.findViewById(IdUtils.getId("editPrimaryColor" + i, context)).setOnClickListener(this);
            v.findViewById(IdUtils.getId("editSecondaryColor" + i, context)).setOnClickListener(this);
            v.findViewById(IdUtils.getId("defaultColor" + i, context)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are looked up by name again on every click and compared with the clicked view's id;
        // a view matching none of them does nothing.
        for (int i = 1; i <= 5; i++) {
            int editPrimaryColorId = IdUtils.getId("editPrimaryColor" + i, context);
            int editSecondaryColorId = IdUtils.getId("editSecondaryColor" + i, context);
            int defaultColorId = IdUtils.getId("defaultColor" + i, context);
            if (view.getId() == editPrimaryColorId)
                editPrimaryColorButtonPressed(i);
            if (view.getId() == editSecondaryColorId)
                editSecondaryColorButtonPressed(i);
            if (view.getId() == defaultColorId)
                defaultColorButtonPressed(i);
        }
    }

    /**
     * The dialog is shown first, and its custom view is then wired up below; "Hex" opens a second
     * dialog for typed input, and the positive button saves whatever color the picker holds.
     */
    private void editPrimaryColorButtonPressed(final int i) {
        // The callbacks redraw the preview through getView, so nothing opens without a view.
        if (getView() == null)
            return;
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.color_picker, false)
                .neutralText("Hex")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Input is limited to exactly six characters.
                        new MaterialDialog.Builder(context).title("Hex").inputType(InputType.TYPE_CLASS_TEXT).inputRange(6, 6).input("", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // Text that fails the pattern is dropped without a message;
                                // otherwise "#" is prepended so that, for example, "ff8800" is
                                // parsed as the color #ff8800.
                                if (input.toString().matches("-?[0-9a-fA-F]+")) {
                                    // Saving comes first so that updateColors and the preview both
                                    // read the new value.
                                    preferencesUtils.putPrimaryColor(i, Color.parseColor("#" + input.toString()));
                                    TabsModel.getInstance(context).updateColors();
                                    setButtonBackgroundDrawable(getView(), i);
                                }
                            }
                        }).show();
                    }
                })
                .positiveText(getString(R.string.aceptar))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ColorPicker colorPicker = dialog.getCustomView().findViewById(R.id.picker);
                        preferencesUtils.putPrimaryColor(i, colorPicker.getColor());
                        TabsModel.getInstance(context).updateColors();
                        setButtonBackgroundDrawable(getView(), i);
                    }
                })
                .show();

        // The picker starts at the stored primary color.
        int firstColor = preferencesUtils.getPrimaryColor(i, context);

        View materialDialogView = materialDialog.getCustomView();
        ColorPicker picker = materialDialogView.findViewById(R.id.picker);
        SaturationBar saturationBar = materialDialogView.findViewById(R.id.saturationbar);
        ValueBar valueBar = materialDialogView.findViewById(R.id.valuebar);
        // The bars are attached before the color is set so they start at the stored color too.
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);
        picker.setColor(firstColor);
        // The old center color keeps the stored value on show for comparison while the user drags.
        picker.setOldCenterColor(firstColor);
    }

    /**
     * Works the same way as editPrimaryColorButtonPressed but stores the secondary color; the
     * preview draws only the primary color, so its redraw here looks unchanged.
     */
    private void editSecondaryColorButtonPressed(final int i) {
        if (getView() == null)
            return;
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.color_picker, false)
                .neutralText("Hex")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        new MaterialDialog.Builder(context).title("Hex").inputType(InputType.TYPE_CLASS_TEXT).inputRange(6, 6).input("", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                if (input.toString().matches("-?[0-9a-fA-F]+")) {
                                    preferencesUtils.putSecondaryColor(i, Color.parseColor("#" + input.toString()));
                                    TabsModel.getInstance(context).updateColors();
                                    setButtonBackgroundDrawable(getView(), i);
                                }
                            }
                        }).show();
                    }
                })
                .positiveText(getString(R.string.aceptar))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ColorPicker colorPicker = dialog.getCustomView().findViewById(R.id.picker);
                        preferencesUtils.putSecondaryColor(i, colorPicker.getColor());
                        TabsModel.getInstance(context).updateColors();
                        setButtonBackgroundDrawable(getView(), i);
                    }
                })
                .show();

        int firstColor = preferencesUtils.getSecondaryColor(i, context);

        View materialDialogView = materialDialog.getCustomView();
        ColorPicker picker = materialDialogView.findViewById(R.id.picker);
        SaturationBar saturationBar = materialDialogView.findViewById(R.id.saturationbar);
        ValueBar valueBar = materialDialogView.findViewById(R.id.valuebar);
        picker.addSaturationBar(saturationBar);
        picker.addValueBar(valueBar);
        picker.setColor(firstColor);
        picker.setOldCenterColor(firstColor);
    }

    /**
     * Asks for confirmation, then sets primary and secondary to the same default.
     */
    private void defaultColorButtonPressed(final int i) {
        if (getView() == null)
            return;
        new MaterialDialog.Builder(context)
                .content(getString(R.string.dialogo_reestablecer))
                .positiveText(getString(R.string.si))
                .negativeText(getString(R.string.no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The default comes from the resource named per entry, for i = 2
                        // "estado2Default", read as a string and parsed as a color.
                        String defaultColor = getString(IdUtils.getColorId("estado" + i + "Default", context));
                        preferencesUtils.putPrimaryColor(i, Color.parseColor(defaultColor));
                        preferencesUtils.putSecondaryColor(i, Color.parseColor(defaultColor));
                        TabsModel.getInstance(context).updateColors();
                        setButtonBackgroundDrawable(getView(), i);
                    }
                })
                .show();
    }

    /**
     * Draws entry i's emoji drawable tinted with its stored primary color as the background of its
     * preview button.
     */
    private void setButtonBackgroundDrawable(View v, int i) {
        View button = v.findViewById(buttonsId[i]);
        Drawable mDrawable = ContextCompat.getDrawable(context, drawablesId[i]);
        int bgColor = preferencesUtils.getPrimaryColor(i, context);
        // SRC_IN keeps the drawable's shape and replaces its color; mutate keeps the tint from
        // reaching other users of the same drawable resource.
        mDrawable.mutate().setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
        button.setBackgroundDrawable(mDrawable);
    }
}
