/*
 * Runs when the reminder alarm fires. It shows the notification, then schedules the next one if
 * reminders are still enabled, since each alarm set by ReminderUtils fires only once.
 */
package ar.jallanor.yip.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ar.jallanor.yip.utils.LocaleManager;
import ar.jallanor.yip.utils.PreferencesUtils;

public class ReminderBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Applied before the notification reads its localized text.
        LocaleManager.setLocale(context.getApplicationContext());
        NotificationUtils.displayNotification(context);
        PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(context);
        if(preferencesUtils.areNotificationsEnabled()) {
            ReminderUtils.setReminderAt(
                    preferencesUtils.getNotificationsHour(),
                    context);
        }
    }
}
