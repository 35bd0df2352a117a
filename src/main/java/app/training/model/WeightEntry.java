/*
 * Holds one weight reading as an immutable value; getValue returns the weight and getLabel the day
 * text.
 */
package app.training.model;

/**
 * One stored weight, with its day as epoch milliseconds and as a dd.MM label.
 */
public class WeightEntry {

    private final long dateInMillis;
    private final String label;
    private final float weight;

    public WeightEntry(long dateInMillis, String label, float weight) {
        this.dateInMillis = dateInMillis;
        this.label = label;
        this.weight = weight;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return weight;
    }
}
