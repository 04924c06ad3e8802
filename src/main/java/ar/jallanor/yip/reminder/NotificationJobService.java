/*
 * Job that re-arms the reminder alarm at the stored hour when reminders are enabled, and does
 * nothing otherwise.
 */
package ar.jallanor.yip.reminder;

import android.content.Context;
import android.util.Log;

import ar.jallanor.yip.utils.PreferencesUtils;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class NotificationJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d("onStartJob", " ");
        Context applicationContext = getApplicationContext();
        PreferencesUtils preferencesUtils = PreferencesUtils.getInstance(applicationContext);
        if (preferencesUtils.areNotificationsEnabled()) {
            ReminderUtils.setReminderAt(preferencesUtils.getNotificationsHour(), applicationContext);
        }
        // False tells the dispatcher the work finished inside this call, because setReminderAt
        // runs synchronously.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // False: a stopped job does not ask to be retried.
        return false;
    }
}
