/*
 * Handles the reminder broadcast by making sure the notification channel exists, then posting a
 * notification that opens MainActivity when tapped. The channel is created again on every
 * delivery. For an id the system already has, that call only refreshes the channel's name.
 */
package app.training;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.main_screen.MainActivity;

/**
 * Receives the daily reminder alarm and posts a notification that opens the app.
 */
public class ReminderReceiver extends BroadcastReceiver {

    private static final String channelId = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(channelId,
                context.getString(R.string.add_remind_title), NotificationManager.IMPORTANCE_DEFAULT));
        // Request code 0 with the same explicit intent gives the same PendingIntent on every
        // delivery. FLAG_IMMUTABLE stops other apps from filling in its intent.
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The notification id is fixed at 1, so a new reminder replaces one that is still showing
        // instead of stacking. Auto-cancel removes it once it is tapped.
        manager.notify(1, NotificationHelper.createBuilder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_notification_text))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
