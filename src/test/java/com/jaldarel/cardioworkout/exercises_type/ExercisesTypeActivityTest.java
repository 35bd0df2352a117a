/*
 * Drives the exercise picker through its rows, floating button and dialogs. Results are read from
 * the intent started for TrainingActivity and from the custom workouts the store returns. Row n
 * stands for exercise id n+1, and a picked row left unchanged gives 20 seconds.
 */
package com.jaldarel.cardioworkout.exercises_type;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.training.WorkoutDbHelper;
import app.training.model.CustomWorkout;
import app.training.model.TrainingModel;

import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.TestSupport;
import com.jaldarel.cardioworkout.training.TrainingActivity;

import com.yandex.mobile.ads.interstitial.FailingInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExercisesTypeActivityTest {
    private ExercisesTypeActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // setup runs create, start and resume, so the list is laid out and its visible holders
        // exist.
        activity = Robolectric.buildActivity(ExercisesTypeActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler);
    }

    /**
     * A viewId of 0 clicks the whole row, which picks or unpicks it; any other id clicks that
     * child view.
     */
    private void click(int position, int viewId) {
        // Returns null for a row that is not laid out, so only rows on screen can be clicked this
        // way.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        (viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId)).performClick();
        // Idling runs whatever the click posted to the main thread before the test reads any
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button on the newest dialog, which is whichever one the last action opened.
     */
    private void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first dialog's negative button leads to a naming dialog whose content view is the
     * EditText. Its positive button saves under the typed name, and the tests then expect a
     * TrainingActivity start as well.
     */
    private void saveAs(String name) {
        activity.findViewById(R.id.fab1).performClick();
        button(AlertDialog.BUTTON_NEGATIVE);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(name);
        button(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * getCustomWorkouts returns an untyped collection, hence the cast on each element.
     */
    private ArrayList<String> savedNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Object w : WorkoutDbHelper.getInstance(activity).getCustomWorkouts()) {
            names.add(((CustomWorkout) w).getName());
        }
        return names;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next start in
     * order. The default of 0 makes a missing training_mode fail the check.
     */
    private TrainingModel startedModel() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("training_mode", 0));
        return (TrainingModel) next.getSerializableExtra("training_model");
    }

    @Test
    public void picksCountsWarnsStartsAndSaves() {
        // The picker lists 69 exercises.
        assertEquals(69, list.getAdapter().getItemCount());
        activity.findViewById(R.id.fab1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing picked, the button only shows this snackbar and starts nothing.
        assertEquals("Pick at least one exercise", ((TextView) activity.findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        click(0, 0);
        click(2, 0);
        // Row 0 goes 20, 30, 40, then back to 30, and row 2's two minus presses leave it at 10.
        // That gives durations 30 and 10 for exercises 1 and 3.
        click(0, R.id.plus_button);
        click(0, R.id.plus_button);
        click(0, R.id.minus_button);
        click(2, R.id.minus_button);
        click(2, R.id.minus_button);
        assertEquals("30 times", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.count_text)).getText().toString());

        activity.findViewById(R.id.fab1).performClick();
        // The positive button starts the workout straight away and stores nothing.
        button(AlertDialog.BUTTON_POSITIVE);
        TrainingModel started = startedModel();
        assertEquals(Arrays.asList(1, 3), started.getExerciseIds());
        assertEquals(Arrays.asList(30, 10), started.getDurations());
        assertEquals(0, savedNames().size());

        // Saving also starts the workout, so the intent read next holds the same exercises.
        saveAs("Legs");
        assertEquals(Arrays.asList("Legs"), savedNames());
        assertEquals(Arrays.asList(1, 3), startedModel().getExerciseIds());
    }

    @Test
    public void adThatFailsToShowStillStartsTheWorkout() throws Exception {
        // With the failing ad loaded, the start must still reach TrainingActivity with the single
        // picked exercise.
        FailingInterstitialAd.loadInto(activity);
        click(0, 0);
        activity.findViewById(R.id.fab1).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(1), startedModel().getExerciseIds());
    }

    // Empty names are numbered from the stored counter; unpicking a row drops it from the workout.
    @Test
    public void emptyNamesAreNumberedAndUnpickedRowsDropped() {
        // Row 2 is picked and later unpicked, which leaves only row 1, exercise 2.
        click(2, 0);
        click(1, 0);
        click(2, 0);
        // Two empty names take their numbers from the stored counter, which ends at 2.
        saveAs("");
        saveAs("");
        assertEquals(Arrays.asList("Workout 1", "Workout 2"), savedNames());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("custom_training_counter", 0));
        // Each save started the workout, so the first intent is skipped and the second is checked.
        // The untouched row 1 gives the default 20 seconds.
        startedModel();
        TrainingModel second = startedModel();
        assertEquals(Arrays.asList(2), second.getExerciseIds());
        assertEquals(Arrays.asList(20), second.getDurations());
    }
}
