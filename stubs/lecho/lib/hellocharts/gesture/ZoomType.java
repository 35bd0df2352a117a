// Stand-in for the hellocharts zoom type enum.
package lecho.lib.hellocharts.gesture;

public enum ZoomType {
    /**
     * Only HORIZONTAL exists here; hellocharts also has VERTICAL and HORIZONTAL_AND_VERTICAL.
     */
    HORIZONTAL
}
