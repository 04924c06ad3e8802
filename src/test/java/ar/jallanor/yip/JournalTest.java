/*
 * Tests the journal screens through their views: writing today's entry in the editor, the checks
 * before saving or leaving, deleting a day, custom emotions, the pixel grid of the year and the
 * read-only view of a past year. Each test opens the tabs on this year's file and acts by clicks
 * and dialog buttons, as a user would. Results are checked on screen and also in the year file
 * read back from storage, and some checks repeat after a fresh launch. Fragments opened over a
 * screen are found as its primary navigation fragment, which FragmentActivity.startFragment sets.
 */
package ar.jallanor.yip;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ar.jallanor.yip.activities.PastYearActivity;
import ar.jallanor.yip.activities.TabsActivity;
import ar.jallanor.yip.fragments.DayFragment;
import ar.jallanor.yip.fragments.EditDayFragment;
import ar.jallanor.yip.fragments.PixelsFragment;
import ar.jallanor.yip.fragments.TodayFragment;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.utils.EmotionUtils;
import ar.jallanor.yip.utils.IdUtils;
import ar.jallanor.yip.utils.JsonStorageUtils;
import ar.jallanor.yip.utils.PreferencesUtils;
import ar.jallanor.yip.viewholders.FilaViewHolder;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.flexbox.FlexboxLayout;
import com.pchmn.materialchips.ChipView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class JournalTest extends AppTest {

    /**
     * Read once when the class loads; Calendar months count from zero, hence the +1 wherever a
     * month number is needed.
     */
    private static final Calendar TODAY = Calendar.getInstance();

    /**
     * Returns the first fragment of the given type held by the tabs' fragment manager, and fails
     * the test when there is none.
     */
    private static <T extends Fragment> T fragment(TabsActivity tabs, Class<T> type) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * startFragment makes each opened day or editor the primary navigation fragment, so this is
     * the fragment on top; after a close or back, the tests expect it no longer to be that
     * fragment.
     */
    private static Fragment top(TabsActivity tabs) {
        return tabs.getSupportFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Builds the day title as the screens show it: title(7, 3) gives "7 of " followed by the
     * string resource named "m3".
     */
    private static String title(int day, int month) {
        return day + " of " + context().getString(IdUtils.getStringId("m" + month, context()));
    }

    /**
     * Looks up the mood button's id by name, e.g. mood 3 gives "selectorButton3".
     */
    private static int selector(int mood) {
        return IdUtils.getId("selectorButton" + mood, context());
    }

    /**
     * Counts only ChipView children that are VISIBLE, so other views in the container and hidden
     * chips do not count.
     */
    private static int visibleChips(View parent, int containerId) {
        FlexboxLayout chips = parent.findViewById(containerId);
        int count = 0;
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (chips.getChildAt(i) instanceof ChipView && chips.getChildAt(i).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    /**
     * Opens the editor for today from the today tab's new-entry button.
     */
    private static View editToday(TabsActivity tabs) {
        // The new-entry button on the today tab opens the editor as the top fragment; its view is
        // returned for the clicks that follow.
        click(fragment(tabs, TodayFragment.class).getView(), R.id.fragment_day_new_entry_button);
        assertTrue(top(tabs) instanceof EditDayFragment);
        return top(tabs).getView();
    }

    /**
     * Reads today from the stored year file rather than from the model, so it shows what was
     * actually saved.
     */
    private static Day todayInFile() throws Exception {
        return JsonStorageUtils.read(YEAR, context()).getMonth(TODAY.get(Calendar.MONTH) + 1)
                .getDay(TODAY.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void todayTabShowsTheEmptyDayAndItsNewEntryButton() {
        TabsActivity tabs = openTabs();
        View today = fragment(tabs, TodayFragment.class).getView();

        assertEquals(View.VISIBLE, today.findViewById(R.id.fragment_day_empty_day_container).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.fragment_day_container).getVisibility());
        assertEquals(title(TODAY.get(Calendar.DAY_OF_MONTH), TODAY.get(Calendar.MONTH) + 1),
                ((TextView) today.findViewById(R.id.fragment_day_empty_title)).getText().toString());
        View editor = editToday(tabs);
        assertEquals(title(TODAY.get(Calendar.DAY_OF_MONTH), TODAY.get(Calendar.MONTH) + 1),
                ((TextView) editor.findViewById(R.id.fragment_edit_day_title)).getText().toString());
    }

    @Test
    public void aSavedDayShowsInTheTabTheFileAndTheNextLaunch() throws Exception {
        TabsActivity tabs = openTabs();
        View editor = editToday(tabs);

        click(editor, selector(3));
        // The chosen mood's button gets a LayerDrawable background and the others do not, which is
        // how the selection is checked.
        assertTrue(editor.findViewById(selector(3)).getBackground() instanceof LayerDrawable);
        assertFalse(editor.findViewById(selector(1)).getBackground() instanceof LayerDrawable);

        click(editor, R.id.emotions_button);
        // The emotions dialog offers one item per entry of EmotionUtils.IDS, and the item at index
        // CHILL reads as the chill string.
        assertEquals(EmotionUtils.IDS.length, dialog().getItems().size());
        assertEquals(context().getString(R.string.chill), dialog().getItems().get(EmotionUtils.CHILL).toString());
        // Choosing indices 0 and 2 adds two chips to the editor.
        dialog().setSelectedIndices(new Integer[]{0, 2});
        press(DialogAction.POSITIVE);
        assertEquals(2, visibleChips(editor, R.id.emotions_container));
        FlexboxLayout chips = editor.findViewById(R.id.emotions_container);
        ((ViewGroup) chips.getChildAt(chips.getChildCount() - 1)).getChildAt(1).performClick();
        assertEquals(1, visibleChips(editor, R.id.emotions_container));
        click(editor, R.id.emotions_button);
        // Reopening the dialog lists one item fewer, since the emotion that the day already has is
        // left out.
        assertEquals("the day's emotion is not offered again", EmotionUtils.IDS.length - 1, dialog().getItems().size());
        press(DialogAction.POSITIVE);

        click(editor, R.id.note_button);
        ((TextView) dialog().getCustomView().findViewById(R.id.note_edittext)).setText("A good day");
        press(DialogAction.POSITIVE);
        click(editor, R.id.note_button);
        assertEquals("A good day", ((TextView) dialog().getCustomView().findViewById(R.id.note_edittext)).getText().toString());
        press(DialogAction.NEGATIVE);

        // Saving shows the saved toast, closes the editor and updates the today tab, and the file
        // then holds mood 3, the note and the one emotion.
        click(editor, R.id.fragment_edit_day_save);

        assertEquals(context().getString(R.string.selector_day_saved_toast), toast());
        assertFalse(top(tabs) instanceof EditDayFragment);
        View today = fragment(tabs, TodayFragment.class).getView();
        assertEquals(View.VISIBLE, today.findViewById(R.id.fragment_day_container).getVisibility());
        assertEquals("A good day", ((TextView) today.findViewById(R.id.fragment_day_note)).getText().toString());
        assertEquals(1, visibleChips(today, R.id.fragment_day_emotions_container));
        Day saved = todayInFile();
        assertEquals(3, saved.getState());
        assertEquals("A good day", saved.getNote());
        assertEquals(new Emotion(EmotionUtils.HAPPINESS), saved.getEmotions().get(0));

        // Resetting the singletons makes the next launch load the day from the file, not from
        // memory.
        freshProcess();
        View relaunched = fragment(openTabs(), TodayFragment.class).getView();
        assertEquals("A good day", ((TextView) relaunched.findViewById(R.id.fragment_day_note)).getText().toString());
    }

    @Test
    public void saveNeedsAMood() {
        TabsActivity tabs = openTabs();
        View editor = editToday(tabs);

        // No mood was picked, so save shows the save_day_alert toast and the editor stays open.
        click(editor, R.id.fragment_edit_day_save);

        assertEquals(context().getString(R.string.save_day_alert), toast());
        assertTrue(top(tabs) instanceof EditDayFragment);
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() throws Exception {
        TabsActivity tabs = openTabs();
        View editor = editToday(tabs);
        // Closing an unchanged editor leaves at once, with no dialog.
        click(editor, R.id.fragment_edit_day_close);
        assertFalse("no changes: it leaves at once", top(tabs) instanceof EditDayFragment);

        editor = editToday(tabs);
        click(editor, selector(2));
        // Once a mood is picked, back asks first: the editor stays open under the unsaved-changes
        // dialog.
        tabs.onBackPressed();
        idle();
        assertTrue(top(tabs) instanceof EditDayFragment);
        assertEquals(context().getString(R.string.unsaved_changes_alert_title), dialogTitle());
        // NEGATIVE keeps editing; closing again and pressing POSITIVE leaves without saving, so
        // the file still holds state 0 for today.
        press(DialogAction.NEGATIVE);
        click(editor, R.id.fragment_edit_day_close);
        press(DialogAction.POSITIVE);

        assertFalse(top(tabs) instanceof EditDayFragment);
        assertEquals(0, todayInFile().getState());
    }

    @Test
    public void deleteAsksThenEmptiesTheDay() throws Exception {
        TabsActivity tabs = openTabs();
        View editor = editToday(tabs);
        click(editor, selector(5));
        click(editor, R.id.fragment_edit_day_save);

        // Once the day is saved, the today tab's edit button opens the editor on it.
        click(fragment(tabs, TodayFragment.class).getView(), R.id.fragment_day_edit_button);
        editor = top(tabs).getView();
        click(editor, R.id.fragment_edit_day_delete);
        assertEquals(context().getString(R.string.delete_day_alert_title), dialogTitle());
        // Confirming the delete dialog sets the day back to state 0 in the file, and the today tab
        // shows its empty-day view again.
        press(DialogAction.POSITIVE);

        assertEquals(0, todayInFile().getState());
        View today = fragment(tabs, TodayFragment.class).getView();
        assertEquals(View.VISIBLE, today.findViewById(R.id.fragment_day_empty_day_container).getVisibility());
    }

    @Test
    public void deletedDaysStayApart() throws Exception {
        openTabs();
        TabsModel model = TabsModel.getInstance(context());
        Month january = model.getYear().getMonth(1);
        // The two-argument editDay writes a whole Day into the slot, unlike writeDay's mood, note
        // and emotions form.
        model.editDay(january.getDay(1), new Day(2, "one", new ArrayList<Emotion>()));
        model.editDay(january.getDay(2), new Day(4, "two", new ArrayList<Emotion>()));
        model.deleteDay(1, 1);
        model.deleteDay(1, 2);

        // Editing day 1 after both deletes must leave day 2 alone: the two emptied slots are
        // different objects, day 2 stays 0 in memory and in the file, and the shared DUMMY_DAY
        // keeps state 0.
        model.editDay(january.getDay(1), new Day(5, "again", new ArrayList<Emotion>()));

        assertNotSame(january.getDay(1), january.getDay(2));
        assertEquals(0, january.getDay(2).getState());
        assertEquals(0, JsonStorageUtils.read(YEAR, context()).getMonth(1).getDay(2).getState());
        assertEquals(0, Day.DUMMY_DAY.getState());
    }

    @Test
    public void customEmotionsAreAddedOnceAndRemoved() {
        TabsActivity tabs = openTabs();
        View editor = editToday(tabs);
        click(editor, R.id.emotions_button);
        // The first NEUTRAL leaves the emotions list and the second reaches the text input where
        // the new emotion's name is typed.
        press(DialogAction.NEUTRAL);
        press(DialogAction.NEUTRAL);
        dialog().getInputEditText().setText("Proud");
        press(DialogAction.POSITIVE);

        // A custom emotion is listed first, so the list grows to one more than EmotionUtils.IDS.
        assertEquals("Proud", dialog().getItems().get(0).toString());
        assertEquals(EmotionUtils.IDS.length + 1, dialog().getItems().size());
        // "proud", which differs only in case, and the empty name are each rejected: the stored
        // custom emotions stay at one.
        for (String name : new String[]{"proud", ""}) {
            press(DialogAction.NEUTRAL);
            press(DialogAction.NEUTRAL);
            dialog().getInputEditText().setText(name);
            press(DialogAction.POSITIVE);
            assertEquals(1, PreferencesUtils.getInstance(context()).getCustomEmotions().size());
        }

        click(editor, R.id.emotions_button);
        press(DialogAction.NEUTRAL);
        // From the emotions dialog, NEUTRAL leads to a list where choosing index 0 and POSITIVE
        // removes the custom emotion, and the list goes back to the built-in count.
        dialog().setSelectedIndices(new Integer[]{0});
        press(DialogAction.POSITIVE);
        assertTrue(PreferencesUtils.getInstance(context()).getCustomEmotions().isEmpty());
        assertEquals(EmotionUtils.IDS.length, dialog().getItems().size());
    }

    @Test
    public void pixelsTabColoursTheDaysAndOpensThem() {
        TabsActivity tabs = openTabs();
        TabsModel model = TabsModel.getInstance(context());
        writeDay(1, 1, 4, "note");
        RecyclerView grid = fragment(tabs, PixelsFragment.class).getView().findViewById(R.id.recyclerview);
        RecyclerView.Adapter<FilaViewHolder> adapter = grid.getAdapter();
        // Each grid row is one day of the month and months[i] is month i+1, so row 0, months[0] is
        // January 1.
        FilaViewHolder row = adapter.createViewHolder(grid, 0);

        adapter.bindViewHolder(row, 0);
        // January 1, saved with mood 4 and a note, gets the primary colour for 4 and a "~" mark
        // for its note; February 1 has no entry and gets no ColorDrawable.
        assertEquals(model.getPrimaryColor(4), ((ColorDrawable) row.months[0].getBackground()).getColor());
        assertEquals("~", row.months[0].getText().toString());
        assertFalse(row.months[1].getBackground() instanceof ColorDrawable);
        // Row 30 is day 31: February has no 31st, so its cell is INVISIBLE, while January's stays
        // VISIBLE.
        adapter.bindViewHolder(row, 30);
        assertEquals(View.INVISIBLE, row.months[1].getVisibility());
        assertEquals(View.VISIBLE, row.months[0].getVisibility());

        adapter.bindViewHolder(row, 0);
        // Tapping a cell opens a DayFragment for that date; its edit button opens the editor over
        // it.
        row.months[0].performClick();
        idle();
        DayFragment day = (DayFragment) top(tabs);
        assertEquals(title(1, 1), ((TextView) day.getView().findViewById(R.id.fragment_day_title)).getText().toString());
        click(day.getView(), R.id.fragment_day_edit_button);
        assertEquals(title(1, 1), ((TextView) top(tabs).getView().findViewById(R.id.fragment_edit_day_title)).getText().toString());
        tabs.onBackPressed();
        idle();
        // Back closes only the editor, so the same DayFragment is on top again, and its close
        // button removes it.
        assertSame(day, top(tabs));
        click(day.getView(), R.id.fragment_day_close);
        assertFalse(top(tabs) instanceof DayFragment);
    }

    @Test
    public void pastYearsShowsThatYearReadOnly() throws Exception {
        // A year file for the previous year is written with March 7 at mood 2 before the app
        // starts.
        Year past = new Year(YEAR - 1);
        past.getMonth(3).setDay(7, new Day(2, "old", new ArrayList<Emotion>()));
        JsonStorageUtils.save(past, context());
        TabsActivity tabs = openTabs();

        menu(tabs, R.id.action_past_years);
        dialog().getInputEditText().setText(String.valueOf(YEAR - 1));
        press(DialogAction.POSITIVE);
        PastYearActivity pastYear = follow(tabs, PastYearActivity.class);
        assertEquals(String.valueOf(YEAR - 1), ((Toolbar) pastYear.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView grid = pastYear.findViewById(R.id.recyclerview);
        FilaViewHolder row = (FilaViewHolder) grid.getAdapter().createViewHolder(grid, 0);
        // Row 6 is day 7 and months[2] is March, so this tap opens March 7.
        grid.getAdapter().bindViewHolder(row, 6);
        row.months[2].performClick();
        idle();

        View day = pastYear.getSupportFragmentManager().getPrimaryNavigationFragment().getView();
        assertEquals(title(7, 3), ((TextView) day.findViewById(R.id.fragment_day_title)).getText().toString());
        // A past year's day is read-only: both the edit and the new-entry buttons are GONE.
        assertEquals(View.GONE, day.findViewById(R.id.fragment_day_edit_button).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.fragment_day_new_entry_button).getVisibility());

        menu(tabs, R.id.action_past_years);
        // For a year with no file, PastYearActivity shows the no-yip-found toast with that year
        // and finishes.
        dialog().getInputEditText().setText("1990");
        press(DialogAction.POSITIVE);
        PastYearActivity missing = follow(tabs, PastYearActivity.class);
        assertEquals(context().getString(R.string.first_time_no_yip_found_title) + 1990, toast());
        assertTrue(missing.isFinishing());
    }
}
