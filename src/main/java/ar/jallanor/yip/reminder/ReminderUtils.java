/*
 * Schedules and cancels the daily reminder as a one-shot AlarmManager alarm aimed at
 * ReminderBroadcastReceiver, which re-arms it after each firing. Both public methods build an
 * equal PendingIntent (same receiver, request code 0), so a new alarm replaces the previous one
 * and cancel finds it. Both also cancel any Firebase JobDispatcher job under a fixed tag, which
 * leaves the alarm as the only reminder path.
 */
package ar.jallanor.yip.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

import java.util.Calendar;

public class ReminderUtils {

    private static final String OLD_REMINDER_JOB_TAG = "vdeverde_reminder_tag";

    public synchronized static void setReminderAt(int hour, @NonNull Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast
                (context, 0, new Intent(context, ReminderBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        // The stored value gets 12 added, so 3 means 15:00. Only the minute is zeroed; seconds and
        // milliseconds keep the current clock's values.
        currentTime.set(Calendar.HOUR_OF_DAY, hour + 12);
        currentTime.set(Calendar.MINUTE, 0);

        // Si ya paso ese horario lo pongo para el dia siguiente para que salte mas tarde de los 2 min
        Calendar inTwoMins = Calendar.getInstance();
        inTwoMins.add(Calendar.MINUTE, 2);
        // Example with hour 3: at 14:59, 15:00 is before 15:01, so the alarm moves to 15:00
        // tomorrow. At 14:57 it stays today.
        if(currentTime.before(inTwoMins)) {
            currentTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        // From M, setExactAndAllowWhileIdle also fires in Doze idle mode. From KitKat, plain set
        // is inexact, hence setExact; before KitKat, set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentTime.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, currentTime.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, currentTime.getTimeInMillis(), pendingIntent);
        }

        turnOffOldReminder(context);
    }

    private static synchronized void turnOffOldReminder(@NonNull Context context) {
        GooglePlayDriver driver = new GooglePlayDriver(context);
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);
        dispatcher.cancel(OLD_REMINDER_JOB_TAG);
    }

    public synchronized static void turnOffReminder(@NonNull Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast
                (context, 0, new Intent(context, ReminderBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // cancel matches by an equal PendingIntent, so this stops the alarm set by setReminderAt.
        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);

        turnOffOldReminder(context);
    }
}
