/*
 * Starts whatever activity the manifest marks as launcher and checks the first screen. The week
 * strip must show the day numbers from Monday to Sunday of the current week, the weekly summary
 * must read 0 of 3, both level labels must read Beginner, and a dialog must already be showing.
 */
package com.jaldarel.cardioworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The app's start: the launcher activity of the manifest, run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsThisWeekTargetLevelAndRatePrompt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launcher through the package manager keeps the test on the manifest's
        // choice rather than on a named class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        // The German locale makes Monday the first day of the week, so setting MONDAY lands on
        // this week's Monday. On a Sunday that means six days back.
        Calendar monday = Calendar.getInstance(Locale.GERMANY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        int[] days = {R.id.firstDay, R.id.secondDay, R.id.thirdDay, R.id.fourthDay, R.id.fifthDay,
                R.id.sixthDay, R.id.seventhDay};
        // The seven views are expected in Monday-to-Sunday order. add carries over a month end, so
        // a week that spans two months still compares correctly.
        for (int day : days) {
            assertEquals(new SimpleDateFormat("dd").format(monday.getTime()),
                    ((TextView) main.findViewById(day)).getText().toString());
            monday.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Nothing has been trained yet, and with no stored target the count is shown against 3.
        assertEquals("0/3", ((TextView) main.findViewById(R.id.summaryText)).getText().toString());
        assertEquals("Beginner", ((TextView) main.findViewById(R.id.levelText)).getText().toString());
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Beginner", ((TextView) nav.getHeaderView(0).findViewById(R.id.navHeaderLevelText)).getText().toString());
        // The newest dialog after start is expected to be an AlertDialog that is visible.
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }
}
