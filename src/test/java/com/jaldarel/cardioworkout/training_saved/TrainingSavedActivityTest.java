/*
 * Fills the saved-workout list with two custom workouts and drives the RecyclerView of
 * TrainingSavedActivity. Rows appear in insertion order, and the removal icon deletes a workout
 * from both the list and the database. A row press starts TrainingActivity in mode 1, with the
 * workout's JSON turned into a serialized TrainingModel. A second case loads FailingInterstitialAd
 * first and checks that the start still happens.
 */
package com.jaldarel.cardioworkout.training_saved;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrainingSavedActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @Test
    public void listsStartsAndDeletesSavedWorkouts() {
        WorkoutDbHelper db = WorkoutDbHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertCustomWorkout(new CustomWorkout("Arms", 0, 1, "{\"exerciseIds\":[5],\"durations\":[20]}"));
        db.insertCustomWorkout(new CustomWorkout("Legs", 0, 1, "{\"exerciseIds\":[7,9],\"durations\":[30,10]}"));
        TrainingSavedActivity activity = Robolectric.buildActivity(TrainingSavedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Legs, inserted second, sits at position 1.
        assertEquals("Legs", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.itemText)).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.removalIcon).performClick();
        // Runs the work posted by the removal before the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Arms at position 0 is gone; Legs stays both in the adapter and in the table.
        assertEquals(1, db.getCustomWorkouts().size());
        assertEquals("Legs", ((CustomWorkout) db.getCustomWorkouts().get(0)).getName());

        // Legs is now at position 0.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("training_mode", 0));
        TrainingModel model = (TrainingModel) next.getSerializableExtra("training_model");
        // The model's lists follow the JSON arrays of Legs in order: ids [7, 9] and durations [30,
        // 10].
        assertEquals(Arrays.asList(7, 9), model.getExerciseIds());
        assertEquals(Arrays.asList(30, 10), model.getDurations());
    }

    @Test
    public void savedWorkoutStartsWhenTheAdFailsToShow() throws Exception {
        WorkoutDbHelper.getInstance(RuntimeEnvironment.getApplication())
                .insertCustomWorkout(new CustomWorkout("Arms", 0, 1, "{\"exerciseIds\":[5],\"durations\":[20]}"));
        TrainingSavedActivity activity = Robolectric.buildActivity(TrainingSavedActivity.class).setup().get();
        FailingInterstitialAd.loadInto(activity);
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row press still starts TrainingActivity with the failing ad loaded.
        assertEquals(TrainingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
