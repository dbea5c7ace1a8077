/*
 * Posts the morning reminder and holds the helper both reminder receivers use. ShowReminder makes
 * sure the channel exists, builds a notification whose tap opens SplashActivity in a new task, and
 * posts it under the caller's id.
 */
package com.syviza.tools.touch.myphone.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.syviza.tools.touch.myphone.R;
import com.syviza.tools.touch.myphone.activity.SplashActivity;

/**
 * The 10:00 reminder; EveningReceiver posts the 20:00 one the same way.
 */
public class MorningReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "DAILY_REMINDER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id 10000 keeps this notification separate from the evening one.
        ShowReminder(context, 10000, "Going out? Turn on the motion alarm before you leave your phone.");
    }

    /**
     * Posts a reminder notification that opens the app when tapped.
     */
    static void ShowReminder(Context context, int notification_id, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; creating one whose id already exists leaves the
            // existing channel in place.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open_app = new Intent(context, SplashActivity.class);
        // NEW_TASK is required because the activity is started from a receiver's context rather
        // than from an activity.
        open_app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id doubles as the request code, so the two reminders get separate
        // pending intents; FLAG_UPDATE_CURRENT refreshes an existing one instead of making
        // another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notification_id, open_app,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting the same id again replaces an earlier unread reminder of that kind instead of
        // stacking a second one.
        manager.notify(notification_id, builder.build());
    }
}
