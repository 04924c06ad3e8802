/*
 * Edits one day: the user picks a mood state with five emoji buttons, adds emotions from a dialog,
 * writes a note, then saves or deletes through the shared TabsModel. init fetches the model's day
 * and a dummy day from the model, and every edit goes to the dummy day. Save hands both to
 * editDay, and only when a state has been chosen. The unsavedChanges flag follows edits so closing
 * can warn first, and it is cleared before the back press that follows a save, a delete or a
 * confirmed discard. Custom emotions are added and removed through PreferencesUtils in nested
 * dialogs that reopen the emotion picker.
 */
package ar.jallanor.yip.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ar.jallanor.yip.Day;
import ar.jallanor.yip.Emotion;
import ar.jallanor.yip.R;
import ar.jallanor.yip.SquaredButton;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.utils.EmotionUtils;
import ar.jallanor.yip.utils.IdUtils;
import ar.jallanor.yip.utils.PreferencesUtils;
import ar.jallanor.yip.utils.SelectorUtils;
import ar.jallanor.yip.utils.StringUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.flexbox.FlexboxLayout;
import com.pchmn.materialchips.ChipView;

import java.util.ArrayList;
import java.util.List;

public class EditDayFragment extends InitializableFragment implements View.OnClickListener {

    /**
     * day is the model's entry for this date and dummyDay is the one all edits go to. day itself
     * is only passed to editDay on save.
     */
    private Day day, dummyDay;
    int dayNum;
    int monthNum;

    /**
     * Resource ids of the emoji buttons, indexed by state value. Index 0 is unused so that indices
     * 1 to 5 line up with states 1 to 5.
     */
    private int[] emojiButtonsIds;

    /**
     * Set by any emoji pick, emotion addition or saved note, and cleared by save, delete or a
     * confirmed discard. Adding or removing custom emotions does not set it.
     */
    private boolean unsavedChanges = false;
    private Context context;

    /**
     * Format for the emoji button id names: state 3 gives "selectorButton3", which IdUtils.getId
     * turns into a view id.
     */
    public static final String SELECTOR_BUTTON = "selectorButton%d";

    public void init(int dayNum, int monthNum, Context context){
        this.day = TabsModel.getInstance(context).getYear().getMonth(monthNum).getDay(dayNum);
        this.dummyDay = TabsModel.getInstance(context).getDummyDay(day);
        this.context = context;
        this.dayNum = dayNum;
        this.monthNum = monthNum;

        super.onInitComplete();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_day, container, false);
    }

    @Override
    protected void initView(View parentView){

        ((TextView)parentView.findViewById(R.id.fragment_edit_day_title)).setText(getTitle());

        emojiButtonsIds = new int[6];
        for(int i = 1; i < 6; i++) {

            // The layout needs views named selectorButton1 to selectorButton5 for these lookups.
            emojiButtonsIds[i] = IdUtils.getId(StringUtils.format(SELECTOR_BUTTON, i), context);

            parentView.findViewById(emojiButtonsIds[i]).setOnClickListener(this);

        }
        setSelectedEmojiButtons(parentView, context);

        parentView.findViewById(R.id.emotions_button).setOnClickListener(this);
        parentView.findViewById(R.id.note_button).setOnClickListener(this);
        parentView.findViewById(R.id.fragment_edit_day_close).setOnClickListener(this);
        parentView.findViewById(R.id.fragment_edit_day_save).setOnClickListener(this);
        parentView.findViewById(R.id.fragment_edit_day_delete).setOnClickListener(this);

        FlexboxLayout emotions = parentView.findViewById(R.id.emotions_container);
        // Walks the container until getFlexItemAt returns null past the last child. It hides every
        // chip left from earlier drawing while keeping other children, and the dummy day's
        // emotions are then drawn fresh.
        View flexItem = emotions.getFlexItemAt(0);
        int i = 1;
        while(flexItem != null){
            if(flexItem instanceof ChipView){
                flexItem.setVisibility(View.GONE);
            }
            flexItem = emotions.getFlexItemAt(i);
            i++;
        }
        for(Emotion e : dummyDay.getEmotions()){
            SelectorUtils.displayEditableEmotion(e, dummyDay.getEmotions(), emotions, context);
        }


    }

    private String getTitle(){
        String de = getResources().getString(R.string.de);
        String month = getResources().getString(IdUtils.getStringId("m"+monthNum, context));
        return dayNum+" "+de+" "+month;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.emotions_button:
                showAddEmotionsDialog();
                break;
            case R.id.note_button:
                showNoteDialog();
                break;
            case R.id.fragment_edit_day_close:
                closeButtonPressed();
                break;
            case R.id.fragment_edit_day_save:
                saveButtonPressed();
                break;
            case R.id.fragment_edit_day_delete:
                deleteButtonPressed();
                break;

            default:

                // Any other id is checked against the emoji buttons. A match selects that state
                // and returns.
                for(int i = 1; i<6; i++) {
                    if (view.getId() == emojiButtonsIds[i]) {
                        emojiButtonPressed(i);
                        return;
                    }
                }
                break;

        }

    }

    private void closeButtonPressed(){
        // With pending edits, the warning dialog decides whether to leave; otherwise the fragment
        // closes at once.
        if(areUnsavedChanges()) {
            unsavedChangesWarning();
        } else {
            getActivity().onBackPressed();
        }
    }

    private void deleteButtonPressed(){

        // Deletion waits for the dialog's positive button, and dismissing the dialog changes
        // nothing.
        new MaterialDialog.Builder(context)
                .title(R.string.delete_day_alert_title)
                .content(R.string.delete_day_alert_content)
                .positiveText(R.string.delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        TabsModel.getInstance(context).deleteDay(monthNum, dayNum);
                        // Cleared before going back so that areUnsavedChanges reads false while
                        // the back press is handled.
                        unsavedChanges = false;
                        getActivity().onBackPressed();
                    }
                })
                .show();

    }

    /**
     * Deselects all five buttons, then selects the one for the dummy day's state. State 0 selects
     * none. The state must stay between 0 and 5 because it indexes emojiButtonsIds.
     */
    private void setSelectedEmojiButtons(View parentView, Context context){
        for (int i = 1; i < 6; i++) {
            SelectorUtils.deselect(parentView.findViewById(emojiButtonsIds[i]), i, context);
        }
        if(dummyDay.getState() != 0){
            SelectorUtils.select(parentView.findViewById(emojiButtonsIds[dummyDay.getState()]), dummyDay.getState(), context);
        }
    }

    private void saveButtonPressed(){
        // A state of 0 means no emoji was picked, so saving is refused with a toast and the screen
        // stays open.
        if(dummyDay.getState() > 0) {
            TabsModel.getInstance(context).editDay(day, dummyDay);
            unsavedChanges = false;
            getActivity().onBackPressed();
        } else {
            Toast.makeText(context, R.string.save_day_alert, Toast.LENGTH_LONG).show();
        }
    }

    private void emojiButtonPressed(int num){

        // Reads the live context and view, and does nothing when the fragment is detached or has
        // no view.
        Context context = getContext();
        View v = getView();
        if(context == null || v == null) {
            return;
        }

        unsavedChanges = true;

        dummyDay.setState(num);

        setSelectedEmojiButtons(v, context);

    }

    protected void showAddEmotionsDialog() {

        View parentView = getView();
        if(parentView == null){
            return;
        }
        final FlexboxLayout emotions = parentView.findViewById(R.id.emotions_container);
        // Offers only emotions the dummy day lacks, with removeAll matching by Emotion equality.
        // names is built in the same order as emotionsList, so each selected index maps straight
        // back. For example, with all emotions [A, B, C] and B already chosen, the list is [A, C]
        // and index 1 adds C.
        final List<Emotion> emotionsList = EmotionUtils.getAll(context);

        emotionsList.removeAll(dummyDay.getEmotions());
        List<CharSequence> names = new ArrayList<>();
        for(Emotion e : emotionsList){
            names.add(e.getEmotionName(context));
        }
        new MaterialDialog.Builder(context)
                .title(R.string.emotions_dialog_title)
                .items(names)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

                        unsavedChanges = true;
                        for(int n : which){

                            Emotion emotion = emotionsList.get(n);
                            // Each picked emotion is added to the dummy day and drawn as an
                            // editable chip right away.
                            dummyDay.getEmotions().add(emotion);
                            SelectorUtils.displayEditableEmotion(emotion, dummyDay.getEmotions(), emotions, context);

                        }
                        return true;
                    }
                })
                .positiveText(R.string.aceptar)
                .neutralText(R.string.custom_emotion_title)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Opens the custom-emotion dialog, which reopens this picker after any
                        // change so its list is rebuilt.
                        showEditCustomEmotionsDialog(context);
                    }
                })
                .show();
    }

    private void showEditCustomEmotionsDialog(final Context context){

        final PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(context);

        new MaterialDialog.Builder(context)
                .title(R.string.custom_emotion_title)
                .items(EmotionUtils.getAllCustoms(context))
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

                        // The custom list is read again here and indexed in the order the dialog
                        // showed it. The chosen entries are collected first and removed together,
                        // because removing by index one at a time would shift the later indices.
                        List<Emotion> emotions = EmotionUtils.getAllCustoms(context);
                        List<Emotion> toDelete = new ArrayList<>();
                        for(int n : which){
                            toDelete.add(emotions.get(n));
                        }
                        emotions.removeAll(toDelete);
                        preferencesUtils.setCustomEmotions(emotions);

                        // Reopens the picker so it lists the emotions as they now stand.
                        showAddEmotionsDialog();
                        return true;
                    }
                })
                .positiveText(R.string.custom_emotion_remove)
                .positiveColor(getResources().getColor(R.color.delete_red))
                .widgetColor(getResources().getColor(R.color.delete_red))
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        new MaterialDialog.Builder(context)
                            .title(R.string.custom_emotion_add)
                            .inputType(InputType.TYPE_CLASS_TEXT)
                                .input("", "", new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {

                                    // A new name is added to the stored custom list and the picker
                                    // is reopened. An empty name, or one equal to an existing
                                    // custom emotion, is dropped without reopening the picker.
                                    List<Emotion> customEmotions = EmotionUtils.getAllCustoms(context);
                                    Emotion inputEmotion = new Emotion(input.toString());

                                    if(customEmotions.indexOf(inputEmotion) != -1 || input.toString().isEmpty()){
                                        // si ya existe la emocion la ignoro
                                        return;
                                    }

                                    customEmotions.add(inputEmotion);
                                    preferencesUtils.setCustomEmotions(customEmotions);
                                    showAddEmotionsDialog();
                                }
                            })
                            .positiveText(R.string.aceptar)
                            .show();
                    }
                })
                .neutralText(R.string.custom_emotion_add)
                .show();

    }

    private void showNoteDialog(){
        if(getView() == null) {
            return;
        }
        // The dialog cannot be cancelled, so it ends only through save or discard. Save stores the
        // text as the dummy day's note and marks unsaved changes; discard leaves the dummy day
        // alone.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.note_dialog_title)
                .positiveText(R.string.save)
                .negativeText(R.string.discard)
                .cancelable(false)
                .customView(R.layout.dialog_note, false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        unsavedChanges = true;
                        EditText editText = dialog.getCustomView().findViewById(R.id.note_edittext);
                        dummyDay.setNote(editText.getText().toString());
                    }
                }).show();
        // The edit box is filled after show with the dummy day's current note, so reopening the
        // dialog starts from the text stored last.
        EditText editText = (EditText) dialog.findViewById(R.id.note_edittext);
        editText.setText(dummyDay.getNote());

    }

    public boolean areUnsavedChanges(){
        return unsavedChanges;
    }

    public void unsavedChangesWarning(){
        // Positive clears the flag and goes back, dropping the edits held only in the dummy day.
        // Negative just closes the dialog, and editing continues.
        new MaterialDialog.Builder(context)
                .title(R.string.unsaved_changes_alert_title)
                .content(R.string.unsaved_changes_alert_content)
                .positiveText(R.string.si)
                .negativeText(R.string.cancelar)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        unsavedChanges = false;
                        getActivity().onBackPressed();
                    }
                })
                .show();
    }



}
