/*
 * Checks WorkoutDbHelper and TrainingPlanLoader in a Robolectric application. Every test first
 * calls TestSupport.freshApp and only then takes the helper singleton, so each test sees whatever
 * state that call leaves. Progress is written per table and day with updateProgress and read back
 * as a list of thirty percentages. Reports and weights are written through the helper or through
 * the raw insert below, and read back per month. Week flags, resetAll and custom-workout names are
 * checked only through the helper's own reads.
 */
package com.jaldarel.cardioworkout.store;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.preference.PreferenceManager;

import app.training.TrainingPlanLoader;
import app.training.WorkoutDbHelper;
import app.training.model.CustomWorkout;
import app.training.model.WeightEntry;
import app.training.model.WorkoutReport;

import com.jaldarel.cardioworkout.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WorkoutDbHelperTest {
    private WorkoutDbHelper db;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        db = WorkoutDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes a row straight into a table with both date forms, a yyyy-MM-dd string and epoch
     * millis, so a row can sit on any chosen day and not only where addWorkoutTime and
     * addWeightEntry put it; the value is stored as its string form.
     */
    private void insert(String table, Calendar day, String column, Object value) {
        ContentValues row = new ContentValues();
        row.put("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        row.put("date_in_millis", day.getTimeInMillis());
        row.put(column, value.toString());
        db.getWritableDatabase().insert(table, null, row);
    }

    /**
     * Each count reads as seven percent, except fourteen, which reads as 100 rather than 98. Day 1
     * with 13 gives 13 * 7 = 91, day 2 with 14 gives 100, and untouched day 3 gives 0. Each table
     * keeps its own thirty entries.
     */
    @Test
    public void progressIsSevenPerExerciseAndFourteenIsFull() {
        db.updateProgress("results_beginner", 1, 13);
        db.updateProgress("results_beginner", 2, 14);
        db.updateProgress("results_intermediate", 30, 1);
        ArrayList beginner = db.getProgress("results_beginner");
        assertEquals(30, beginner.size());
        assertEquals(Arrays.asList(91, 100, 0), beginner.subList(0, 3));
        // Day 30 is read at index 29, since the list is indexed by day minus one.
        assertEquals(7, db.getProgress("results_intermediate").get(29));
    }

    // One row a day adds up; rows of another month stay out of reports and weights.
    @Test
    public void dayReportAddsUpAndMonthsKeepTheirRows() {
        db.addWorkoutTime(30);
        db.addWorkoutTime(15);
        db.addWeightEntry(70f);
        // The last day of last month is the row nearest this month's start, so a month bound that
        // is one day off would pull it into the current reports.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MONTH, -1);
        past.set(Calendar.DAY_OF_MONTH, past.getActualMaximum(Calendar.DAY_OF_MONTH));
        insert("full_workouts_reports", past, "workout_time", 20);
        insert("results_weight", past, "weight", 80f);

        ArrayList reports = db.getMonthReports(Calendar.getInstance());
        assertEquals(1, reports.size());
        // Two adds on the same day make one row of 30 + 15 = 45 minutes, labelled with the day as
        // dd.MM.
        assertEquals(45, ((WorkoutReport) reports.get(0)).getValue());
        assertEquals(new SimpleDateFormat("dd.MM").format(Calendar.getInstance().getTime()),
                ((WorkoutReport) reports.get(0)).getLabel());
        ArrayList weights = db.getMonthWeights(Calendar.getInstance());
        assertEquals(1, weights.size());
        assertEquals(70f, ((WeightEntry) weights.get(0)).getValue(), 0f);
        assertEquals(20, ((WorkoutReport) db.getMonthReports(past).get(0)).getValue());
        assertEquals(80f, ((WeightEntry) db.getMonthWeights(past).get(0)).getValue(), 0f);
        assertEquals(1, db.getMonthWeights(past).size());
    }

    @Test
    public void weekFlagsRunMondayToSunday() {
        // Locale.GERMANY starts the week on Monday, so setting MONDAY lands on this week's Monday.
        // The rows then fall on Monday, Wednesday (+2), Sunday (+4), the Sunday before (-7) and
        // the next Monday (+8). Only the first three lie in this week, which gives flags at
        // indices 0, 2 and 6.
        Calendar day = Calendar.getInstance(Locale.GERMANY);
        day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        insert("full_workouts_reports", day, "workout_time", 10);
        day.add(Calendar.DAY_OF_MONTH, 2);
        insert("full_workouts_reports", day, "workout_time", 10);
        day.add(Calendar.DAY_OF_MONTH, 4);
        insert("full_workouts_reports", day, "workout_time", 10);
        day.add(Calendar.DAY_OF_MONTH, -7);
        insert("full_workouts_reports", day, "workout_time", 10);
        day.add(Calendar.DAY_OF_MONTH, 8);
        insert("full_workouts_reports", day, "workout_time", 10);
        assertEquals(Arrays.asList(1, 0, 1, 0, 0, 0, 1), db.getWeekWorkoutFlags());
    }

    // Reset zeroes progress and reports but keeps weights and custom workouts; names stay unique.
    @Test
    public void resetKeepsWeightsAndCustomWorkoutsWithUniqueNames() {
        db.updateProgress("results_advanced", 5, 14);
        db.addWorkoutTime(30);
        db.addWeightEntry(70f);
        db.insertCustomWorkout(new CustomWorkout("Legs", 0, 1, "{}"));
        // A second workout with a name already stored is dropped, and the JSON of the first one is
        // the one kept.
        db.insertCustomWorkout(new CustomWorkout("Legs", 0, 1, "{\"exerciseIds\":[2]}"));
        assertEquals(1, db.getCustomWorkouts().size());
        assertEquals("{}", ((CustomWorkout) db.getCustomWorkouts().get(0)).getJsonString());

        db.resetAll();
        assertEquals(Collections.nCopies(30, 0), db.getProgress("results_advanced"));
        assertEquals(0, db.getMonthReports(Calendar.getInstance()).size());
        assertEquals(1, db.getMonthWeights(Calendar.getInstance()).size());
        assertEquals(1, db.getCustomWorkouts().size());
    }

    @Test
    public void unknownLevelReadsBeginnerPlan() {
        // Level 3 is past the levels 0 to 2 that the rest-day tests store. Day 0 still reads the
        // fourteen exercises 1 to 14, with a first duration of 20.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("level", 3).commit();
        TrainingPlanLoader loader = new TrainingPlanLoader(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14),
                loader.getTrainingDay(0).getExerciseIds());
        assertEquals(20, (int) loader.getTrainingDay(0).getDurations().get(0));
    }
}
