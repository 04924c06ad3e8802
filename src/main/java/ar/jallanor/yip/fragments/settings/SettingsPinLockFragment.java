/*
 * A switch for the pin lock that shows the stored IS_PIN_LOCK_ENABLED_KEY flag, which is false
 * when unset. Turning the switch off stores false at once. Turning it on stores nothing here: it
 * shows a warning whose Ok button opens PinLockSetupActivity. After the warning is dismissed, and
 * on every resume, initView rereads the flag, so the switch stays on only if the flag is true by
 * then.
 */
package ar.jallanor.yip.fragments.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ar.jallanor.yip.R;
import ar.jallanor.yip.activities.pinlock.PinLockSetupActivity;
import ar.jallanor.yip.utils.PreferencesUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class SettingsPinLockFragment extends SettingsFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_pin_lock, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the setup activity runs this, so the switch picks up what the setup
        // stored.
        if (getView() != null && isInitComplete())
            initView(getView());
    }

    @Override
    protected void initView(View v) {
        SwitchCompat switchCompat = v.findViewById(R.id.pinlock_switch);
        boolean isPinLockEnabled = PreferencesUtils.getInstance(getContext()).getBoolean(PinLockSetupActivity.IS_PIN_LOCK_ENABLED_KEY, false);
        // On the first run no listener is attached yet, so restoring the state stores nothing.
        switchCompat.setChecked(isPinLockEnabled);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the off state writes the flag here.
                if (b)
                    warningPinLockDialog();
                else
                    PreferencesUtils.getInstance(getContext()).putBoolean(PinLockSetupActivity.IS_PIN_LOCK_ENABLED_KEY, false);
            }
        });
    }

    private void warningPinLockDialog() {
        Context c = getContext();
        // Without a context no dialog is shown.
        if (c == null)
            return;

        new MaterialDialog.Builder(c)
                .title(R.string.first_time_warning_title)
                .content(R.string.pin_lock_warning)
                .positiveText("Ok")
                .negativeText(getString(R.string.cancelar))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Opens the setup screen that is expected to enable the lock.
                        startActivity(new Intent(getContext(), PinLockSetupActivity.class));
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Rereads the flag, so a cancelled warning turns the switch back off.
                        if (getView() != null)
                            initView(getView());
                    }
                })
                .show();
    }
}
