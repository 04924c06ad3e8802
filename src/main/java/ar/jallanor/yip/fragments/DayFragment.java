/*
 * Shows one day's entry with its emoji, title, note and emotions, or an empty-day panel when its
 * state is 0, along with buttons to add or edit an entry. The editable init reads the day from the
 * shared TabsModel and subscribes to it, so each model update re-reads the day and redraws. The
 * read-only init shows a day from a given year, hides the edit controls and makes no subscription.
 * Drawing waits for both init and view creation, as InitializableFragment arranges.
 */
package ar.jallanor.yip.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ar.jallanor.yip.Day;
import ar.jallanor.yip.Emotion;
import ar.jallanor.yip.R;
import ar.jallanor.yip.Year;
import ar.jallanor.yip.activities.TabsActivity;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.observer.Observable;
import ar.jallanor.yip.observer.Observer;
import ar.jallanor.yip.utils.IdUtils;
import ar.jallanor.yip.utils.SelectorUtils;

import com.google.android.flexbox.FlexboxLayout;

public class DayFragment extends InitializableFragment implements View.OnClickListener, Observer {

    protected Context context;
    protected int monthNum;
    protected int dayNum;
    protected Day day;
    /**
     * Starts true, and only the read-only init clears it. onDestroy uses it to decide whether to
     * unsubscribe.
     */
    protected boolean editableDay = true;


    /**
     * Subscribes this fragment to the model so later changes reach update. onInitComplete then
     * draws at once if the view already exists.
     */
    public void init(int dayNum, int monthNum, Context context){

        TabsModel model = TabsModel.getInstance(context);
        model.suscribe(this);
        this.day = model.getYear().getMonth(monthNum).getDay(dayNum);
        this.context = context;
        this.dayNum = dayNum;
        this.monthNum = monthNum;

        super.onInitComplete();
    }

    // Read-only view of a day taken from the given year
    public void init(int dayNum, int monthNum, Year year, Context context){
        editableDay = false;
        this.day = year.getMonth(monthNum).getDay(dayNum);
        this.context = context;
        this.dayNum = dayNum;
        this.monthNum = monthNum;

        super.onInitComplete();
    }

    /**
     * Drops the subscription that the editable init made. The read-only init made none.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (editableDay)
            TabsModel.getInstance(getContext()).unsuscribe(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_day, container, false);
    }

    @Override
    protected void initView(View parentView) {

        // State 0 marks a day with no entry: the details and the edit button are hidden and the
        // empty panel is shown instead.
        parentView.findViewById(R.id.fragment_day_container).setVisibility(day.getState() == 0 ? View.GONE : View.VISIBLE);
        parentView.findViewById(R.id.fragment_day_empty_day_container).setVisibility(day.getState() == 0 ? View.VISIBLE : View.GONE);
        parentView.findViewById(R.id.fragment_day_edit_button).setVisibility(day.getState() == 0 ? View.GONE : View.VISIBLE);

        // Read-only days hide every way into the editor, overriding the edit button visibility set
        // just above.
        if(!editableDay){
            parentView.findViewById(R.id.fragment_day_edit_button).setVisibility(View.GONE);
            parentView.findViewById(R.id.fragment_day_new_entry_button).setVisibility(View.GONE);
            parentView.findViewById(R.id.fragment_day_how_was_it).setVisibility(View.GONE);
        }

        // Listeners go on hidden buttons too, but a GONE view receives no touches.
        parentView.findViewById(R.id.fragment_day_new_entry_button).setOnClickListener(this);
        parentView.findViewById(R.id.fragment_day_edit_button).setOnClickListener(this);
        parentView.findViewById(R.id.fragment_day_close).setOnClickListener(this);

        if(day.getState()==0){
            ((TextView)parentView.findViewById(R.id.fragment_day_empty_title)).setText(getTitle());
        } else {
            ImageView icon = parentView.findViewById(R.id.fragment_day_icon);
            TextView title = parentView.findViewById(R.id.fragment_day_title);
            TextView note = parentView.findViewById(R.id.fragment_day_note);
            FlexboxLayout emotions = parentView.findViewById(R.id.fragment_day_emotions_container);

            icon.setImageDrawable(SelectorUtils.getEmojiDrawable(day.getState(), context));
            title.setText(getTitle());


            if(day.getNote().isEmpty()) {
                note.setVisibility(View.GONE);
            } else {
                note.setVisibility(View.VISIBLE);
                note.setText(day.getNote());
            }

            if(day.getEmotions().isEmpty()){
                emotions.setVisibility(View.GONE);
            } else {
                emotions.setVisibility(View.VISIBLE);
                // Chips are removed first because initView runs again on each model update and
                // would otherwise add the same emotions twice.
                emotions.removeAllViews();
                for(Emotion e : day.getEmotions()){
                    SelectorUtils.displayEmotion(e, day.getEmotions(), emotions, context);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {

        // Both entry buttons open the same editor for this day, and close defers to the activity's
        // back handling.
        switch(view.getId()){
            case R.id.fragment_day_new_entry_button:
                newEntryButtonPressed();
                break;

            case R.id.fragment_day_edit_button:
                editButtonPressed();
                break;

            case R.id.fragment_day_close:
                getActivity().onBackPressed();
                break;

        }

    }

    /**
     * For day 5 of month 3 this joins "5", the R.string.de text and the text of the string
     * resource named "m3", separated by spaces.
     */
    private String getTitle(){
        String de = getResources().getString(R.string.de);
        String month = getResources().getString(IdUtils.getStringId("m"+monthNum, context));
        return dayNum+" "+de+" "+month;
    }

    /**
     * The host activity must be a TabsActivity or this cast throws.
     */
    private void newEntryButtonPressed(){
        ((TabsActivity)getActivity()).startEditDayFragment(dayNum, monthNum);
    }

    private void editButtonPressed(){
        ((TabsActivity)getActivity()).startEditDayFragment(dayNum, monthNum);
    }

    @Override
    public void update(Observable observable) {
        // Updates can arrive before the view exists or before init has run. Both must hold to
        // redraw. The day is looked up again, since a delete puts a new day in its slot.
        if(getView() != null && isInitComplete() ) {
            day = TabsModel.getInstance(context).getYear().getMonth(monthNum).getDay(dayNum);
            initView(getView());
        }
    }

}
