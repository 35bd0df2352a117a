/*
 * Opens TrainingRestActivity for a day and presses its done button. It checks what that press
 * writes: the day's entry in the progress table for the stored level, the level itself, and the
 * start of MainActivity. The level read from preferences picks the table: 0 beginner, 1
 * intermediate, 2 advanced.
 */
package com.jaldarel.cardioworkout.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import app.training.WorkoutDbHelper;

import com.jaldarel.cardioworkout.TestSupport;
import com.jaldarel.cardioworkout.main_screen.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rest day marks itself done, raises the level on the last day, goes home. */
@RunWith(RobolectricTestRunner.class)
public class RestDayTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Opens the rest screen for the day and presses its done button.
    private TrainingRestActivity finishRestDay(int day, boolean lastDay) {
        Intent intent = new Intent(context, TrainingRestActivity.class)
                .putExtra("training_day", day).putExtra("is_last_day", lastDay);
        TrainingRestActivity a = Robolectric.buildActivity(TrainingRestActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // The done button is the third child of the layout's root and is reached by position.
        root.getChildAt(2).performClick();
        return a;
    }

    private int percent(String table, int day) {
        return (Integer) WorkoutDbHelper.getInstance(context).getProgress(table).get(day - 1);
    }

    @Test
    public void lastRestDayMarksDoneRaisesLevelAndGoesHome() {
        TrainingRestActivity a = finishRestDay(28, true);
        assertEquals(100, percent("results_beginner", 28));
        // Only the given day is written, so day 27 stays at 0.
        assertEquals(0, percent("results_beginner", 27));
        assertEquals(1, prefs.getInt("level", 0));
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void levelRisesOneStepOnlyOnTheLastDay() {
        finishRestDay(4, false);
        // Day 4 is not flagged as the last day, so the level stays at 0.
        assertEquals(0, prefs.getInt("level", 0));
        prefs.edit().putInt("level", 1).apply();
        finishRestDay(28, true);
        assertEquals(100, percent("results_intermediate", 28));
        assertEquals(2, prefs.getInt("level", 0));
        // At level 2 the advanced day is still marked done, but the level stays at 2, the highest
        // step.
        finishRestDay(28, true);
        assertEquals(100, percent("results_advanced", 28));
        assertEquals(2, prefs.getInt("level", 0));
    }
}
