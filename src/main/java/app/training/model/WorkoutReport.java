/*
 * Holds one day's workout total as an immutable value: getDateInMillis gives the day, getLabel its
 * short text and getValue the minutes.
 */
package app.training.model;

/**
 * One day's workout minutes, with the day as epoch milliseconds and as a dd.MM label.
 */
public class WorkoutReport {

    private final long dateInMillis;
    private final String label;
    private final int workoutTime;

    public WorkoutReport(long dateInMillis, String label, int workoutTime) {
        this.dateInMillis = dateInMillis;
        this.label = label;
        this.workoutTime = workoutTime;
    }

    public long getDateInMillis() {
        return dateInMillis;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return workoutTime;
    }
}
