/*
 * Robolectric tests of the settings screen and its effects on the daily reminder alarm and
 * notification, mood colours, highlighting of days with notes, the first month shown, the PIN lock
 * and the language. Each section is a fragment looked up by tag. Spinners are driven through
 * select, so their listener runs as it would for a user's choice. Several tests call freshProcess
 * to check that a choice survives a restart. The reminder tests read the next alarm from the
 * shadow AlarmManager, and open the notification by replaying the last intent its PendingIntent
 * saved.
 */
package ar.jallanor.yip;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import ar.jallanor.yip.activities.NotificationDayActivity;
import ar.jallanor.yip.activities.SettingsActivity;
import ar.jallanor.yip.activities.SplashActivity;
import ar.jallanor.yip.activities.TabsActivity;
import ar.jallanor.yip.activities.pinlock.PinLockActivity;
import ar.jallanor.yip.activities.pinlock.PinLockSetupActivity;
import ar.jallanor.yip.models.TabsModel;
import ar.jallanor.yip.reminder.NotificationJobService;
import ar.jallanor.yip.reminder.NotificationUtils;
import ar.jallanor.yip.reminder.ReminderBroadcastReceiver;
import ar.jallanor.yip.utils.IdUtils;
import ar.jallanor.yip.utils.JsonStorageUtils;
import ar.jallanor.yip.utils.PreferencesUtils;
import ar.jallanor.yip.viewholders.FilaViewHolder;

import com.afollestad.materialdialogs.DialogAction;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    private static SettingsActivity settings() {
        // setup() takes the activity to resumed; idle() then runs work posted during creation
        // before sections are looked up.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    private static View section(SettingsActivity settings, String tag) {
        Fragment fragment = settings.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag doubles as the failure message, so a missing section names itself.
        assertNotNull(tag, fragment);
        return fragment.getView();
    }

    private static void select(AdapterView<?> spinner, int position) {
        spinner.setSelection(position);
        // The listener is called directly, with the position as both position and id, so the
        // section handles the choice now; idle() then runs whatever that posts.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        idle();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The hour of the next reminder, checked to lie within the next day.
     */
    private static int nextReminderHour() {
        long at = alarms().getNextScheduledAlarm().getTriggerAtMs();
        // The alarm must lie in the future and at most 24 hours plus 120000 ms (two minutes)
        // ahead, and it must fall on a whole hour.
        assertTrue(at > System.currentTimeMillis() && at <= System.currentTimeMillis() + 86_400_000L + 120_000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(at);
        assertEquals(0, calendar.get(Calendar.MINUTE));
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private static void type(View pinLockView, String pin) {
        // Keypad children run from digit 1 at child 0 to digit 9 at child 8, with 0 at child 10;
        // for example '4' clicks child 3.
        for (char digit : pin.toCharArray()) {
            ((ViewGroup) pinLockView).getChildAt(digit == '0' ? 10 : digit - '1').performClick();
        }
        idle();
    }

    /**
     * Fires the reminder's alarm and returns the notification it shows.
     */
    private static Notification remind() {
        new ReminderBroadcastReceiver().onReceive(context(), new Intent());
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first recorded notification, so a test that had shown an earlier one
        // would read that instead.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static NotificationDayActivity openDay(Notification notification) {
        // The content intent can carry several intents; the last one is the activity a tap brings
        // up, so only it is used to build the day screen.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        NotificationDayActivity day = Robolectric.buildActivity(NotificationDayActivity.class, intents[intents.length - 1]).setup().get();
        idle();
        return day;
    }

    private static Calendar yesterdayEvening() {
        Calendar before = Calendar.getInstance();
        // Twelve hours before now: the current date from noon onward, the previous date before
        // noon; the day screen is checked against this same date.
        before.add(Calendar.HOUR, -12);
        return before;
    }

    @Test
    public void everySectionIsShown() {
        SettingsActivity settings = settings();
        // Tags of the seven sections; each must be found and visible.
        for (String tag : new String[]{"Reminder", "Colors", "HighlightNotes", "FirstMonth", "PinLock", "Backup", "Language"}) {
            assertEquals(tag, View.VISIBLE, section(settings, tag).getVisibility());
        }
    }

    @Test
    public void reminderIsArmedAtLaunchSwitchedOffAndMoved() {
        openTabs();
        // Opening the tabs arms the reminder at 20:00 when no hour has been chosen.
        assertEquals(20, nextReminderHour());

        View reminder = section(settings(), "Reminder");
        // Switching off must cancel the pending alarm; switching on again comes before moving the
        // hour.
        reminder.findViewById(R.id.switchCompat).performClick();
        assertNull(alarms().getNextScheduledAlarm());
        reminder.findViewById(R.id.switchCompat).performClick();
        select((AdapterView<?>) reminder.findViewById(R.id.spinner), 3);

        assertEquals(15, nextReminderHour());
        // Spinner position 3 arms the alarm at 15:00 but is stored as 3, so the preference keeps
        // the position rather than the hour.
        assertEquals(3, PreferencesUtils.getInstance(context()).getNotificationsHour());
    }

    @Test
    public void theReminderNotifiesRearmsAndOpensYesterdaysDay() throws Exception {
        // The year's file is created first because the edit below is saved into it.
        JsonStorageUtils.create(YEAR, context());
        Notification notification = remind();
        assertEquals("Year in Pixels", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context().getString(R.string.comoestuvo), notification.extras.getString(Notification.EXTRA_TEXT));
        // Showing the notification also arms the next alarm at 20:00.
        assertEquals(20, nextReminderHour());

        NotificationDayActivity day = openDay(notification);
        Calendar before = yesterdayEvening();
        assertEquals(before.get(Calendar.DAY_OF_MONTH), day.getIntent().getIntExtra(NotificationUtils.DAY_NUM_KEY, 0));
        // Controls are looked up from the root view of the title, which reaches views outside the
        // title's own parent.
        View editor = day.findViewById(R.id.fragment_edit_day_title).getRootView();
        click(editor, IdUtils.getId("selectorButton4", context()));
        day.onBackPressed();
        // Leaving with mood 4 picked but not saved raises the unsaved-changes dialog; after its
        // negative button, the save button below still works on the same screen.
        assertEquals(context().getString(R.string.unsaved_changes_alert_title), dialogTitle());
        press(DialogAction.NEGATIVE);
        click(editor, R.id.fragment_edit_day_save);

        // Calendar months start at 0 and stored months at 1, hence the + 1; a date in March has
        // MONTH 2 and is read as month 3.
        assertEquals(4, JsonStorageUtils.read(YEAR, context()).getMonth(before.get(Calendar.MONTH) + 1)
                .getDay(before.get(Calendar.DAY_OF_MONTH)).getState());
        // After the save, the day screen moves on to the splash screen.
        follow(day, SplashActivity.class);
    }

    @Test
    public void theOldJobRearmsTheReminder() {
        // Starting the older job service with reminders enabled arms the 20:00 alarm.
        Robolectric.buildService(NotificationJobService.class).create().startCommand(0, 1);
        assertEquals(20, nextReminderHour());

        PreferencesUtils.getInstance(context()).enableNotifications(false);
        // Recorded alarms are cleared by hand so the null check shows that the disabled service
        // armed nothing, rather than seeing the earlier alarm.
        alarms().getScheduledAlarms().clear();
        Robolectric.buildService(NotificationJobService.class).create().startCommand(0, 2);
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void coloursFromHexPickerAndDefault() {
        TabsActivity tabs = openTabs();
        TabsModel model = TabsModel.getInstance(context());
        View colors = section(settings(), "Colors");

        // Colour editors are found by names built at runtime from editPrimaryColor and the mood
        // number.
        click(colors, IdUtils.getId("editPrimaryColor1", context()));
        press(DialogAction.NEUTRAL);
        // The neutral button switches to typing a hex code; six digits become an opaque colour, so
        // ff8800 is stored as 0xffff8800.
        dialog().getInputEditText().setText("ff8800");
        press(DialogAction.POSITIVE);
        assertEquals(0xffff8800, model.getPrimaryColor(1));
        writeDay(1, 1, 1, "");
        RecyclerView grid = tabs.findViewById(R.id.recyclerview);
        // A row holder is made and bound by hand for adapter position 0, day 1, so the new colour
        // is read from its January cell without a layout pass.
        FilaViewHolder row = (FilaViewHolder) grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(row, 0);
        assertEquals(0xffff8800, ((ColorDrawable) row.months[0].getBackground()).getColor());

        click(colors, IdUtils.getId("editPrimaryColor1", context()));
        press(DialogAction.NEUTRAL);
        // Text that is not hex leaves the stored colour as it was.
        dialog().getInputEditText().setText("zz8800");
        press(DialogAction.POSITIVE);
        assertEquals(0xffff8800, model.getPrimaryColor(1));

        click(colors, IdUtils.getId("editPrimaryColor2", context()));
        ColorPicker picker = dialog().getCustomView().findViewById(R.id.picker);
        picker.setColor(0xff2040c0);
        // The picker may adjust the colour it is given, so the stored value is compared with what
        // the picker reports, not with the value set.
        int picked = picker.getColor();
        press(DialogAction.POSITIVE);
        assertEquals(picked, model.getPrimaryColor(2));

        click(colors, IdUtils.getId("editSecondaryColor2", context()));
        picker = dialog().getCustomView().findViewById(R.id.picker);
        picker.setColor(0xff30a050);
        picked = picker.getColor();
        press(DialogAction.POSITIVE);
        assertEquals(picked, PreferencesUtils.getInstance(context()).getSecondaryColor(2, context()));

        click(colors, IdUtils.getId("defaultColor1", context()));
        press(DialogAction.POSITIVE);
        // Resetting to default takes mood 1's colour from the estado1Default resource.
        assertEquals(context().getResources().getColor(R.color.estado1Default), model.getPrimaryColor(1));
    }

    @Test
    public void highlightNotesIsSwitchedAndKept() throws Exception {
        TabsActivity tabs = openTabs();
        writeDay(1, 1, 2, "note");
        RecyclerView grid = tabs.findViewById(R.id.recyclerview);
        FilaViewHolder row = (FilaViewHolder) grid.getAdapter().createViewHolder(grid, 0);

        // The switch starts on, so this click turns highlighting off; the rebound cell of day 1,
        // which has a note, then shows no text.
        section(settings(), "HighlightNotes").findViewById(R.id.line_notes_switch).performClick();
        grid.getAdapter().bindViewHolder(row, 0);
        assertEquals("", row.months[0].getText().toString());

        // After a simulated restart the model must read the off value back from storage.
        freshProcess();
        assertEquals(false, TabsModel.getInstance(context()).getHighlightDaysWithNotes());
    }

    @Test
    public void firstMonthHidesEarlierMonths() throws Exception {
        TabsActivity tabs = openTabs();
        View firstMonth = section(settings(), "FirstMonth");
        // Position 6 is stored as initial month 6, which hides month view 5, keeps view 6, drops
        // start spacer 0 and shows start spacer 1 and end spacer 1.
        select((AdapterView<?>) firstMonth.findViewById(R.id.initial_month_spinner), 6);

        assertEquals(6, TabsModel.getInstance(context()).getInitialMonth());
        assertEquals(View.GONE, tabs.findViewById(R.id.pixels_fragment_month_5).getVisibility());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.pixels_fragment_month_6).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.pixels_fragment_month_spacer_start_0).getVisibility());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.pixels_fragment_month_spacer_start_1).getVisibility());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.pixels_fragment_month_spacer_end_1).getVisibility());
        freshProcess();
        assertEquals(6, TabsModel.getInstance(context()).getInitialMonth());
    }

    @Test
    public void pinLockIsSetUpTwiceAndGatesTheLaunch() {
        JsonStorageUtils.create(YEAR, context());
        SettingsActivity settings = settings();
        android.widget.CompoundButton pinSwitch = section(settings, "PinLock").findViewById(R.id.pinlock_switch);
        // Checking the switch shows a warning first; cancelling it must uncheck the switch again.
        pinSwitch.setChecked(true);
        press(DialogAction.NEGATIVE);
        assertFalse("a cancelled warning leaves the lock off", pinSwitch.isChecked());
        pinSwitch.setChecked(true);
        press(DialogAction.POSITIVE);
        PinLockSetupActivity setup = follow(settings, PinLockSetupActivity.class);
        View keypad = setup.findViewById(R.id.pin_lock_view);
        TextView label = setup.findViewById(R.id.pin_lock_label);

        // The first entry asks for confirmation; a different second entry shows the mismatch toast
        // and returns to creating, so setup needs two matching entries of 2468.
        type(keypad, "1234");
        assertEquals(context().getString(R.string.pin_lock_confirm_pin), label.getText().toString());
        type(keypad, "5678");
        assertEquals(context().getString(R.string.pin_lock_missmatch_toast), toast());
        assertEquals(context().getString(R.string.pin_lock_create_pin), label.getText().toString());
        type(keypad, "2468");
        type(keypad, "2468");
        // Matching entries finish the setup screen and store the lock as enabled.
        assertTrue(setup.isFinishing());
        assertTrue(PreferencesUtils.getInstance(context()).getBoolean(PinLockSetupActivity.IS_PIN_LOCK_ENABLED_KEY, false));

        // With the lock on, the splash screen leads to the lock screen instead of the tabs.
        PinLockActivity lock = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), PinLockActivity.class);
        type(lock.findViewById(R.id.pin_lock_view), "1111");
        // A wrong PIN turns the container red and asks to retry; the stored PIN then leads on to
        // the tabs.
        assertEquals(context().getResources().getColor(R.color.delete_red),
                ((ColorDrawable) lock.findViewById(R.id.pin_lock_container).getBackground()).getColor());
        assertEquals(context().getString(R.string.retry), ((TextView) lock.findViewById(R.id.pin_lock_label)).getText().toString());
        type(lock.findViewById(R.id.pin_lock_view), "2468");
        follow(lock, TabsActivity.class);

        ((android.widget.CompoundButton) section(settings(), "PinLock").findViewById(R.id.pinlock_switch)).setChecked(false);
        openTabs();
    }

    @Test
    public void spanishIsChosenAndKeptForTheNextLaunch() throws Exception {
        SettingsActivity settings = settings();
        select((AdapterView<?>) section(settings, "Language").findViewById(R.id.locale_spinner), 1);

        // Position 1 of the language spinner stores es, and the resources answer in Spanish at
        // once.
        assertEquals("es", PreferencesUtils.getInstance(context()).getString(PreferencesUtils.LOCALE_KEY, ""));
        assertEquals("Hoy", context().getString(R.string.hoy));

        freshProcess();
        // The restarted process is set back to English, so the Spanish texts that follow can only
        // come from the app applying the stored locale.
        RuntimeEnvironment.setQualifiers("en");
        assertEquals("Today", context().getString(R.string.hoy));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash title joins a resource string with the year, now in Spanish.
        assertEquals("No hay datos de " + YEAR, dialogTitle());
        assertEquals("Crear nuevo", splash.getString(R.string.create_new));

        JsonStorageUtils.create(YEAR, context());
        freshProcess();
        RuntimeEnvironment.setQualifiers("en");
        Notification notification = remind();
        // The notification text is built in Spanish although the process started in English.
        assertEquals("¿Cómo estuvo tu día?", notification.extras.getString(Notification.EXTRA_TEXT));
        freshProcess();
        RuntimeEnvironment.setQualifiers("en");
        NotificationDayActivity day = openDay(notification);
        // The day screen is opened in another fresh process; its title must begin with the date
        // from yesterdayEvening followed by the Spanish joining word.
        assertTrue(((TextView) day.findViewById(R.id.fragment_edit_day_title)).getText().toString()
                .startsWith(yesterdayEvening().get(Calendar.DAY_OF_MONTH) + " de "));
        assertEquals("Guardar", ((TextView) day.findViewById(R.id.fragment_edit_day_save)).getText().toString());
    }
}
