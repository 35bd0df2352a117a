// Stand-in for the hellocharts point value.
package lecho.lib.hellocharts.model;

public class PointValue {
    public float x;
    public float y;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
