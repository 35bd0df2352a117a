/*
 * Drives TrainingActivity in plan mode (training_mode 0) on Robolectric's paused main looper, so
 * time moves only when a test calls idle or runs a task. start opens a day, checks how many
 * exercises the opening list shows, closes that list and keeps the ActivityController in a field
 * for later lifecycle calls. Tests then press the action button, move the clock, and read progress
 * from results_beginner and saved minutes from this month's reports. Each finished exercise adds 7
 * to the day's percentage, which is how the tests tell where a workout stands.
 */
package com.jaldarel.cardioworkout.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.training.WorkoutDbHelper;
import app.training.model.WorkoutReport;

import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.TestSupport;
import com.jaldarel.cardioworkout.training_end.EndTrainingActivity;

import com.yandex.mobile.ads.interstitial.FailingInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** A plan day of TrainingActivity, its resume, controls, end and last-day level-up. */
@RunWith(RobolectricTestRunner.class)
public class PlanWorkoutTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private WorkoutDbHelper db;
    private SharedPreferences prefs;
    /**
     * Set by start; it stays null until start runs.
     */
    private ActivityController<TrainingActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        db = WorkoutDbHelper.getInstance(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Moves the main looper's clock forward and runs every task due by then; idle(0) runs only
     * what is due now, such as a pending fragment transaction.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Opens the plan day and closes its exercise list.
    private TrainingActivity start(int day, boolean lastDay, int listed) {
        Intent intent = new Intent(context, TrainingActivity.class).putExtra("training_mode", 0)
                .putExtra("training_day", day).putExtra("is_last_day", lastDay);
        controller = Robolectric.buildActivity(TrainingActivity.class, intent).setup();
        TrainingActivity a = controller.get();
        View list = dialog(a, "dialog_list");
        // The list shows only the exercises still to do: 14 on a fresh day, 14 - 3 = 11 when three
        // are stored, and 1 when thirteen are.
        assertEquals(listed, ((RecyclerView) list.findViewById(R.id.recyclerview_exercises_list))
                .getAdapter().getItemCount());
        list.findViewById(R.id.countdown_dialog_done).performClick();
        // Lets the dismissal transaction run before isAdded is checked.
        idle(0);
        assertFalse(a.getFragmentManager().findFragmentByTag("dialog_list").isAdded());
        return a;
    }

    // Steps task by task to the open rest dialog: idling would also run its whole animation.
    private static View restDialog(TrainingActivity a) {
        Fragment rest = null;
        // Stops at the first task after which the fragment tagged dialog_recovery is added; the
        // count of 10000 only bounds the loop.
        for (int i = 0; i < 10000 && (rest == null || !rest.isAdded()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            rest = a.getFragmentManager().findFragmentByTag("dialog_recovery");
        }
        return rest.getView();
    }

    private static View dialog(TrainingActivity a, String tag) {
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static String text(TrainingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Day is 1-based; it reads only the beginner table, at index day - 1.
     */
    private int percent(int day) {
        return (Integer) db.getProgress("results_beginner").get(day - 1);
    }

    private int savedMinutes() {
        ArrayList reports = db.getMonthReports(Calendar.getInstance());
        // Returns this month's first report row, or 0 minutes when nothing was saved.
        return reports.isEmpty() ? 0 : ((WorkoutReport) reports.get(0)).getValue();
    }

    private static Intent endScreen(TrainingActivity a) {
        // Takes the next started intent, so a second call sees a later start and not the same one.
        Intent end = shadowOf(a).getNextStartedActivity();
        assertEquals(EndTrainingActivity.class.getName(), end.getComponent().getClassName());
        return end;
    }

    @Test
    public void planDayRunsExercisesAndRestsToTheEndScreen() {
        TrainingActivity a = start(1, false, 14);
        Button action = a.findViewById(R.id.actionButton);
        action.performClick();
        idle(1);
        // One second in, the countdown is running and the button is off; it comes back on while
        // the rest dialog shows.
        assertFalse(action.isEnabled());
        View rest = restDialog(a);
        // After the first exercise the day reads 1 * 7 = 7 percent, the round counter moves to 2,
        // and the rest dialog names the next exercise.
        assertEquals(7, percent(1));
        assertEquals("Round 2", text(a, R.id.roundText));
        assertEquals("Exercise 2", ((TextView) rest.findViewById(R.id.exercise_rest_next_name)).getText().toString());
        assertTrue(action.isEnabled());
        rest.findViewById(R.id.exercise_rest_skip).performClick();
        // Skipping the rest turns the button off again as the next countdown starts.
        assertFalse(action.isEnabled());
        idle(0);
        // The total restarts without the skipped rest: 13 exercises, 12 rests, 13 countdowns = 9:12.
        assertEquals("09:1", text(a, R.id.timeText).substring(0, 4));
        assertFalse(a.getFragmentManager().findFragmentByTag("dialog_recovery").isAdded());
        // Steps five seconds at a time, for at most 750 s, and stops once the day reads 100.
        for (int i = 0; i < 150 && percent(1) < 100; i++) idle(5);
        assertEquals(100, percent(1));
        assertEquals("Done", action.getText().toString());

        action.performClick();
        int minutes = endScreen(a).getIntExtra("workout_time", 0);
        // 596 s of plan less the skipped 20 s rest.
        assertEquals(9, minutes);
        assertEquals(minutes, savedMinutes());
    }

    @Test
    public void storedPercentResumesAtTheNextExercise() {
        // Three stored exercises put the day at 21 percent and resume it at round 4, with eleven
        // exercises listed.
        db.updateProgress("results_beginner", 2, 3);
        TrainingActivity a = start(2, false, 11);
        assertEquals("Round 4", text(a, R.id.roundText));
        a.findViewById(R.id.actionButton).performClick();
        idle(25);
        // The countdown and one exercise fit inside 25 s, so one more exercise makes 4 * 7 = 28
        // percent and round 5.
        assertEquals(28, percent(2));
        assertEquals("Round 5", text(a, R.id.roundText));
    }

    @Test
    public void lastDayRaisesLevelOnlyAtTheEnd() {
        // Thirteen of fourteen done leaves one exercise on day 30.
        db.updateProgress("results_beginner", 30, 13);
        TrainingActivity a = start(30, true, 1);
        Button action = a.findViewById(R.id.actionButton);
        action.performClick();
        idle(35);
        assertEquals(100, percent(30));
        // Finishing the last exercise stores 100 but leaves the level at 0; only the Done press
        // that opens the end screen raises it to 1.
        assertEquals(0, prefs.getInt("level", 0));
        action.performClick();
        endScreen(a);
        assertEquals(1, prefs.getInt("level", 0));
    }

    @Test
    public void pauseShowsInfoSoundOptionsAreStoredAndLeavingAsksAndSavesMinutes() {
        TrainingActivity a = start(1, false, 14);
        Button action = a.findViewById(R.id.actionButton);
        action.performClick();
        idle(9);
        // Nine seconds in is past the 4 s countdown, so repsText shows the running exercise's
        // seconds.
        String reps = text(a, R.id.repsText);
        action.performClick();
        idle(10);
        assertEquals("Resume", action.getText().toString());
        // While paused, ten more seconds change neither the text nor the button, which reads
        // Resume, and the pause dialog shows the current exercise.
        assertEquals(reps, text(a, R.id.repsText));
        View info = dialog(a, "dialog_pause");
        assertEquals("Exercise 1", ((TextView) info.findViewById(R.id.exercise_info_name)).getText().toString());
        info.findViewById(R.id.items_dialog_close).performClick();
        // The resumed exercise runs only its seconds left after the 4 s countdown.
        idle(25 - Integer.parseInt(reps.replace("\"", "")));
        assertEquals(7, percent(1));

        ImageView sound = a.findViewById(R.id.soundToggleIcon);
        sound.performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = options.getListView();
        // Checking the first two items and confirming stores music_off and voice_off and swaps the
        // icon to the music_off drawable.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(prefs.getBoolean("music_off", false));
        assertTrue(prefs.getBoolean("voice_off", false));
        assertEquals(R.drawable.music_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // The first child of the nested group held in top, reached by position under the content
        // root, asks before leaving. The positive button keeps the workout open; the negative one
        // finishes the activity and saves 1 minute.
        ViewGroup top = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        top.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(a.isFinishing());
        top.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(1, savedMinutes());
        assertTrue(a.isFinishing());
    }

    // Leaving the app stops the workout, its countdown too; a press on return resumes it.
    @Test
    public void workoutLeftForAnotherAppResumesOnThePress() {
        TrainingActivity a = start(1, false, 14);
        Button action = a.findViewById(R.id.actionButton);
        action.performClick();
        idle(1);
        controller.pause().stop();
        // Forty seconds in the stopped state would have finished the first exercise had anything
        // kept running, so a 0 proves the countdown stopped too.
        idle(40);
        assertEquals(0, percent(1));
        controller.restart().resume();
        // Back in front, the button is on and reads Resume; one press and 30 s then finish the
        // first exercise.
        assertTrue(action.isEnabled());
        assertEquals("Resume", action.getText().toString());
        action.performClick();
        idle(30);
        assertEquals(7, percent(1));
    }

    @Test
    public void leavingDuringTheCountdownStopsItAlsoWhenTheAdFails() throws Exception {
        TrainingActivity a = start(1, false, 14);
        // With the failing ad loaded, leaving through the back dialog's negative button still
        // finishes the activity. Forty idle seconds store no progress, so the countdown was
        // stopped as well.
        FailingInterstitialAd.loadInto(a);
        a.findViewById(R.id.actionButton).performClick();
        idle(1);
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(40);
        assertTrue(a.isFinishing());
        assertEquals(0, percent(1));
    }
}
