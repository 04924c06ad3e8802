/*
 * Holds the loaded year of days plus display settings: backup readiness, note highlighting, first
 * month, and five primary/secondary colour pairs for day states. Every change is broadcast to
 * observers. Each edit changes a Day in place, writes the whole year to JSON storage, notifies
 * observers, then passes that same JSON string to BackupHelper. The current year is served as one
 * shared instance, while other years get a fresh, uncached model on each call. The update methods
 * re-read preferences, so preferences must be written before they are called.
 */
package ar.jallanor.yip.models;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.Toast;

import ar.jallanor.yip.Day;
import ar.jallanor.yip.Emotion;
import ar.jallanor.yip.R;
import ar.jallanor.yip.Year;
import ar.jallanor.yip.observer.Observable;
import ar.jallanor.yip.utils.BackupHelper;
import ar.jallanor.yip.utils.JsonStorageUtils;
import ar.jallanor.yip.utils.PreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class TabsModel extends Observable {

    private static TabsModel INSTANCE = null;

    protected Context context;

    private Year year = null;
    /**
     * Captured once at construction, so for the shared instance "today" stays the date on which it
     * was built, not the date of each call.
     */
    private Calendar calendar;

    private boolean backupConfigured = false;
    private boolean highlightDaysWithNotes = true;
    private BackupHelper backupHelper;
    private PreferencesUtils preferencesUtils;

    private int initialMonth;
    private int primaryColors[];
    private int secondaryColors[];

    private TabsModel(Context context) {
        this(context, Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * If reading the stored year throws IOException, the error is only printed and year stays
     * null.
     */
    private TabsModel(Context context, int yearNumber) {
        this.context = context;

        this.calendar = Calendar.getInstance();

        try {
            year = JsonStorageUtils.read(yearNumber, context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        backupHelper = new BackupHelper(context);
        preferencesUtils = PreferencesUtils.getInstance(context);
        backupConfigured = backupHelper.readyToBackup();
        highlightDaysWithNotes = preferencesUtils.getBoolean(PreferencesUtils.HIGHLIGHT_DAYS_W_NOTES_KEY, true);

        initialMonth = preferencesUtils.getInt(PreferencesUtils.INITIAL_MONTH_KEY, 0);

        primaryColors = new int[5];
        secondaryColors = new int[5];
        for(int i = 0; i < 5; i++){
            primaryColors[i] = preferencesUtils.getPrimaryColor(i + 1, context);
            secondaryColors[i] = preferencesUtils.getSecondaryColor(i + 1, context);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Later calls ignore the
     * context argument and return the cached model.
     */
    public static synchronized TabsModel getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new TabsModel(context);
        return INSTANCE;
    }

    /**
     * Not cached: each call reads the year's file again and builds a separate model with its own
     * observers, so edits made on the shared instance do not notify them.
     */
    public static TabsModel getInstance(Context context, int numAnio) {
        return new TabsModel(context, numAnio);
    }

    public Year getYear() {
        return year;
    }

    public Day getTodayDay() {
        // Calendar months are 0-based but Year.getMonth is given 1 to 12 here, hence the + 1.
        return getYear().getMonth(calendar.get(Calendar.MONTH) + 1).getDay(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getTodayDayNum() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getTodayMonthNum() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public void editDay(Day day, int newState, String newNote, ArrayList<Emotion> newEmotions) {
        day.setState(newState);
        day.setNote(newNote);
        day.getEmotions().clear();
        day.getEmotions().addAll(newEmotions);
        Toast.makeText(context, context.getString(R.string.selector_day_saved_toast), Toast.LENGTH_SHORT).show();
        // Storage is written before observers refresh, and the backup receives exactly the JSON
        // string that was saved.
        String jsonToSave = JsonStorageUtils.save(year, context);
        notifyObservers();
        backupHelper.makeBackup(year.getYearNumber(), jsonToSave);
    }

    public void editDay(Day actualDay, Day newDay) {
        actualDay.setState(newDay.getState());
        actualDay.setNote(newDay.getNote());
        // If newDay came from getDummyDay, its emotion list is a separate copy, so clearing
        // actualDay's list here does not empty the source before addAll.
        actualDay.getEmotions().clear();
        actualDay.getEmotions().addAll(newDay.getEmotions());
        Toast.makeText(context, context.getString(R.string.selector_day_saved_toast), Toast.LENGTH_SHORT).show();
        String jsonToSave = JsonStorageUtils.save(year, context);
        notifyObservers();
        backupHelper.makeBackup(year.getYearNumber(), jsonToSave);
    }

    public Day getDummyDay(Day original) {
        // Copies the list but not the Emotion objects in it. Adding or removing emotions on the
        // copy therefore leaves the original unchanged until editDay applies it.
        ArrayList<Emotion> emotions = new ArrayList<>(original.getEmotions());
        return new Day(original.getState(), original.getNote(), emotions);
    }

    public void deleteDay(int numMonth, int numDay) {
        year.delete(numMonth, numDay);
        String jsonToSave = JsonStorageUtils.save(year, context);
        notifyObservers();
        backupHelper.makeBackup(year.getYearNumber(), jsonToSave);
    }

    public boolean isBackupConfigured() {
        return backupConfigured;
    }

    public void updateBackupStatus() {
        // A new BackupHelper is built and asked for readiness again, and observers are then told
        // the result.
        backupHelper = new BackupHelper(context);
        backupConfigured = backupHelper.readyToBackup();
        notifyObservers();
    }

    public void setHighlightDaysWithNotes(boolean isNotesHighlighted) {
        // Kept only in memory; the preference read at construction is not written here.
        this.highlightDaysWithNotes = isNotesHighlighted;
        notifyObservers();
    }

    public boolean getHighlightDaysWithNotes() {
        return highlightDaysWithNotes;
    }

    public void updateColors() {
        for(int i = 0; i < 5; i++){
            primaryColors[i]   = preferencesUtils.getPrimaryColor(i + 1, context);
            secondaryColors[i] = preferencesUtils.getSecondaryColor(i + 1, context);
        }
        notifyObservers();
    }

    public void updateInitialMonth() {
        initialMonth = preferencesUtils.getInt(PreferencesUtils.INITIAL_MONTH_KEY, 0);
        notifyObservers();
    }

    public int getInitialMonth(){
        return initialMonth;
    }

    public int getPrimaryColor(int state){
        // States outside 1 to 5, including 0, give colour 0 instead of throwing.
        if(state > 0 && state < 6)
            return primaryColors[state - 1];
        return 0;
    }

    public GradientDrawable getGradientDrawable(int state){
        // Unlike getPrimaryColor there is no range check, so state must be 1 to 5. For state 3,
        // the gradient runs from primaryColors[2] at bottom-left to secondaryColors[2] at
        // top-right.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{
                primaryColors[state - 1],
                secondaryColors[state - 1]
        });
        gradientDrawable.setCornerRadius(0f);
        return gradientDrawable;
    }
}
