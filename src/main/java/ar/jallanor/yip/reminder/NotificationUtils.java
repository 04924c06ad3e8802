package ar.jallanor.yip.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import ar.jallanor.yip.R;
import ar.jallanor.yip.activities.NotificationDayActivity;
import ar.jallanor.yip.activities.TabsActivity;

import java.util.Calendar;

/**
 * Builds and shows the daily reminder notification. Tapping it opens NotificationDayActivity with
 * the day and month being asked about in its extras, placed over the parent chain declared for
 * TabsActivity. The date comes from a calendar set back 12 hours, so a reminder shown just after
 * midnight still refers to the previous day.
 */
public class NotificationUtils {

    /**
     * The builder and the channel created for Android O and later must share this id for the
     * notification to appear there.
     */
    private static String CHANNEL_ID = "reminder_channel";

    public static String DAY_NUM_KEY = "day_num_notification";
    public static String MONTH_NUM_KEY = "month_num_notification";

    public static void displayNotification(Context context) {
        String contentTitle = "Year in Pixels";
        String contentText = context.getResources().getString(R.string.comoestuvo);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_notif)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[] {0})
                        .setAutoCancel(true);

        // The date is fixed when the notification is built, not when it is tapped.
        Intent notificationIntent = new Intent(context, NotificationDayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(DAY_NUM_KEY, getDayNum());
        bundle.putInt(MONTH_NUM_KEY, getMonthNum());
        notificationIntent.putExtras(bundle);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(TabsActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the latest notification's date applies.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Without the system service, nothing is posted.
        if (notificationManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run for every notification.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "reminder_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Reminder");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Fixed id 0 means each new reminder replaces the previous one still showing.
        notificationManager.notify(0, builder.build());
    }

    private static int getDayNum() {
        return getCalendar().get(Calendar.DAY_OF_MONTH);
    }

    private static int getMonthNum() {
        return getCalendar().get(Calendar.MONTH) + 1; // +1 porque en java empezamos con 0
    }

    /**
     * ReminderUtils fires at the stored hour + 12. A reminder at 21:00 on 1 March maps to 09:00
     * the same day, and one delivered at 00:30 on 2 March maps back to 1 March.
     */
    private static Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, -12); // -12 porque si en punto pasa al sigiente dia y etc
        return calendar;
    }
}
