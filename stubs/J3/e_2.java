// Stand-in for the hellocharts line (obfuscated J3.e_2).
package J3;

import G3.d_2;
import java.util.List;

public class e_2 {
    public List<g_2> points;
    public int colour;
    public boolean cubic;
    public int areaTransparency;
    public int strokeWidth;
    public boolean hasLabels;
    public int pointRadius;
    public boolean filled;
    public d_2 formatter;

    public e_2(List<g_2> points) {
        this.points = points;
    }

    public e_2 t(int colour) {
        this.colour = colour;
        return this;
    }

    public e_2 u(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public e_2 s(int areaTransparency) {
        this.areaTransparency = areaTransparency;
        return this;
    }

    public e_2 A(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public e_2 x(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public e_2 y(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public e_2 v(boolean filled) {
        this.filled = filled;
        return this;
    }

    public e_2 w(d_2 formatter) {
        this.formatter = formatter;
        return this;
    }
}
