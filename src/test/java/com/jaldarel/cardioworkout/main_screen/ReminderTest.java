/*
 * Walks the reminder setup from the drawer to a posted notification. The order is notification
 * permission, then exact-alarm access in settings, then a time picker, then the daily alarm, whose
 * broadcast posts a notification that opens MainActivity. Each step starts only after the previous
 * one is granted, so the test grants them in that order.
 */
package com.jaldarel.cardioworkout.main_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.material.navigation.NavigationView;
import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @Test
    public void reminderAsksForAccessThenTimeAndPostsADailyNotification() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.remindItemButton, 0);
        // Without the permission, the remind item only requests it.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Granting on the application before the callback makes any later permission check agree
        // with the result passed in.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The result callback is invoked by hand with request code 101 and a granted result.
        main.onRequestPermissionsResult(101, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Without exact-alarm access, the next step is the system settings screen where it can be
        // granted.
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                shadowOf(main).getNextStartedActivity().getAction());

        // Access is granted while away, and pause then resume plays the return from settings;
        // resuming is what opens the time picker.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        controller.pause().resume();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker's preset time schedules the reminder.
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("isReminderAdded", false));
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Sending the PendingIntent delivers the broadcast, and idling lets the receiver run.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's tap action targets MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
