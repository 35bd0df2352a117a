/*
 * Carries a workout as two index-aligned lists. For example, ids [1, 3] with durations [30, 10]
 * run exercise 1 for 30 seconds, then exercise 3 for 10. Both lists stay null until a setter or
 * Gson fills them. Being Serializable lets the model travel as the training_model Intent extra.
 */
package app.training.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One workout: the exercise ids in order and, at the same index, each exercise's duration in
 * seconds. Read by Gson from the plan assets and from stored custom workouts.
 */
public class TrainingModel implements Serializable {

    private ArrayList<Integer> exerciseIds;
    private ArrayList<Integer> durations;

    public ArrayList<Integer> getExerciseIds() {
        return exerciseIds;
    }

    public void setExerciseIds(ArrayList<Integer> exerciseIds) {
        this.exerciseIds = exerciseIds;
    }

    public ArrayList<Integer> getDurations() {
        return durations;
    }

    public void setDurations(ArrayList<Integer> durations) {
        this.durations = durations;
    }
}
