/*
 * Schedules and cancels one repeating alarm that broadcasts to ReminderReceiver. Both paths build
 * their PendingIntent through the same helper, so the system sees the same alarm and cancel can
 * find what schedule set.
 */
package app.training;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Calendar;

/**
 * The daily reminder alarm. It reaches ReminderReceiver, which posts the notification.
 */
public class ReminderScheduler {

    /**
     * The same request code and explicit intent match any earlier PendingIntent, and
     * FLAG_UPDATE_CURRENT reuses that one instead of making a second.
     */
    private static PendingIntent reminderIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, ReminderReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Repeats daily from the given time. */
    public static void scheduleReminder(Activity activity, Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts wall-clock time and wakes the device. A start time already in the past
        // fires at once, and the alarm then repeats every INTERVAL_DAY.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, reminderIntent(activity));
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("isReminderAdded", true).apply();
    }

    public static void cancelReminder(Activity activity) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Only the alarm is removed; the isReminderAdded preference keeps its value.
        alarmManager.cancel(reminderIntent(activity));
    }
}
