// Stand-in for the hellocharts viewport.
package lecho.lib.hellocharts.model;

public class Viewport {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Viewport() {
    }

    /**
     * A null copy source throws here, unlike hellocharts.
     */
    public Viewport(Viewport other) {
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
    }
}
