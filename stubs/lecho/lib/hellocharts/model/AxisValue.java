// Stand-in for the hellocharts axis value.
package lecho.lib.hellocharts.model;

public class AxisValue {
    public float value;
    public String label;

    public AxisValue(float value) {
        this.value = value;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }
}
