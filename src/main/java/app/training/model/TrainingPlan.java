/*
 * Wraps the daily workout list; it has no setter, so only Gson deserialization fills it.
 */
package app.training.model;

import java.util.List;

/**
 * A level's 30-day course, one TrainingModel a day, as the plan assets hold it.
 */
public class TrainingPlan {

    private List<TrainingModel> trainings;

    public List<TrainingModel> getTrainings() {
        return trainings;
    }
}
