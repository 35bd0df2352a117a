/*
 * Holds one saved custom workout as an immutable value: its display name, a preview, the training
 * mode as an int, and the exercises as JSON text that callers parse back themselves.
 */
package app.training.model;

/**
 * A saved custom workout: its name, preview image, training mode and the workout as JSON.
 */
public class CustomWorkout {

    private final String name;
    private final int preview;
    private final int type;
    /**
     * Kept as text rather than as a parsed TrainingModel, so building this object never checks
     * that the JSON is well formed.
     */
    private final String jsonString;

    public CustomWorkout(String name, int preview, int type, String jsonString) {
        this.name = name;
        this.preview = preview;
        this.type = type;
        this.jsonString = jsonString;
    }

    public String getName() {
        return name;
    }

    public int getPreview() {
        return preview;
    }

    public int getType() {
        return type;
    }

    public String getJsonString() {
        return jsonString;
    }
}
