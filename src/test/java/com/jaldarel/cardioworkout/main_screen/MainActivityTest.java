/*
 * Exercises the main screen's controls on a fresh app: the target dialog, the level dialog from
 * the course button and from the drawer, the week strip after a recorded workout, the rate prompt,
 * the reset, rate, share and statistics drawer items, and back with the drawer open. The helpers
 * act on the newest dialog and idle the main looper, so posted work runs before the assertions.
 */
package com.jaldarel.cardioworkout.main_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.training.WorkoutDbHelper;

import com.google.android.material.navigation.NavigationView;
import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.TestSupport;
import com.jaldarel.cardioworkout.results.ResultsActivity;
import com.jaldarel.cardioworkout.training_course.TrainingCourseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * clickOnItem only selects an entry of the single-choice list; the choice is applied when the
     * positive button is pressed.
     */
    private void choose(int item) {
        shadowOf(latestDialog()).clickOnItem(item);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectDrawerItem(int id) {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // Opening without animation leaves the drawer open at once, with no need to advance the
        // clock.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the same handler as a tap on the menu item.
        nav.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void changeTargetStoresTheChoiceAndRedrawsTheSummary() {
        main.findViewById(R.id.summaryText).performClick();
        // Item 4 is stored as is, while the summary shows 5, one more than the index.
        choose(4);

        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(main).getInt("target", -1));
        assertEquals("0/5", text(R.id.summaryText));
    }

    @Test
    public void firstLevelPickOpensTheCourseAndLaterPicksRelabel() {
        // Called directly rather than through a click; the first level choice opens the course
        // screen.
        main.onCourseSelected(null);
        choose(1);
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(TrainingCourseActivity.class.getName(), course.getComponent().getClassName());

        // From the drawer, a later choice only updates the labels: index 2 shows Advanced, and no
        // screen starts.
        selectDrawerItem(R.id.levelItemButton);
        choose(2);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("Advanced", text(R.id.levelText));
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Advanced", ((TextView) nav.getHeaderView(0).findViewById(R.id.navHeaderLevelText)).getText().toString());
    }

    @Test
    public void trainedDayIsHighlightedAndRatingEndsThePrompt() throws Exception {
        // Recording 12 minutes for today gives the week one trained day.
        WorkoutDbHelper.getInstance(main).addWorkoutTime(12);
        // The prompt is the dialog that was shown when the activity started.
        AlertDialog prompt = latestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        // The store link is built from the package name.
        assertEquals("market://details?id=com.jaldarel.cardioworkout", store.getDataString());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second launch after rating must not open a new prompt, so the newest dialog is still
        // the old one.
        assertSame(prompt, latestDialog());
        // One trained day against the default target of 3.
        assertEquals("1/3", ((TextView) again.findViewById(R.id.summaryText)).getText().toString());
        // Maps DAY_OF_WEEK, where Sunday is 1, to a Monday-first index: Monday (2) gives 0 and
        // Sunday (1) gives 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int[] days = {R.id.firstDay, R.id.secondDay, R.id.thirdDay, R.id.fourthDay, R.id.fifthDay,
                R.id.sixthDay, R.id.seventhDay};
        // Only today's button may carry the success outline; the others must have a different
        // background or none.
        for (int i = 0; i < 7; i++) {
            Drawable background = again.findViewById(days[i]).getBackground();
            assertEquals(i == today, background != null
                    && shadowOf(background).getCreatedFromResId() == R.drawable.weekday_outline_success_button);
        }
    }

    @Test
    public void resetClearsProgressAndReports() {
        WorkoutDbHelper store = WorkoutDbHelper.getInstance(main);
        store.addWorkoutTime(12);
        // Writes a progress value into the beginner table so the reset has something to clear.
        store.updateProgress("results_beginner", 3, 14);
        selectDrawerItem(R.id.resetItemButton);

        assertEquals(0, store.getMonthReports(Calendar.getInstance()).size());
        // After the reset the table holds 30 zeros, one per course day.
        assertEquals(Collections.nCopies(30, 0), store.getProgress("results_beginner"));
    }

    @Test
    public void rateOpensTheStorePageAndShareTheRateDialog() {
        Dialog prompt = latestDialog();
        // The rate item opens the store at once, without a dialog.
        selectDrawerItem(R.id.rateItemButton);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        selectDrawerItem(R.id.shareItemButton);
        // Share opens a new dialog instead of reusing the start prompt.
        assertNotSame(prompt, latestDialog());
        assertTrue(latestDialog().isShowing());
        // Confirming rates the app and keeps the workout data.
        WorkoutDbHelper.getInstance(main).addWorkoutTime(12);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // Confirming also stores isRated.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("isRated", false));
        // The report added just before confirming is still the month's only one.
        assertEquals(1, WorkoutDbHelper.getInstance(main).getMonthReports(Calendar.getInstance()).size());
    }

    @Test
    public void statisticsOpensResults() {
        selectDrawerItem(R.id.statisticsItemButton);
        assertEquals(ResultsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerBeforeLeaving() {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back closes the drawer instead of finishing.
        main.onBackPressed();
        assertTrue(!main.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Once the drawer is closed without animation, the next back falls through to finishing.
        assertTrue(main.isFinishing());
    }
}
