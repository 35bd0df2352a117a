// Stand-in for the hellocharts line.
package lecho.lib.hellocharts.model;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import java.util.List;

public class Line {
    public List<PointValue> points;
    /**
     * Fields that are not set stay 0, false or null here, whereas hellocharts' Line starts with
     * its own default colour, stroke width, point radius and area transparency.
     */
    public int colour;
    public boolean cubic;
    public int areaTransparency;
    public int strokeWidth;
    public boolean hasLabels;
    public int pointRadius;
    public boolean filled;
    public SimpleLineChartValueFormatter formatter;

    public Line(List<PointValue> points) {
        this.points = points;
    }

    public Line setColor(int colour) {
        this.colour = colour;
        return this;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public Line setAreaTransparency(int areaTransparency) {
        this.areaTransparency = areaTransparency;
        return this;
    }

    public Line setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public Line setFormatter(SimpleLineChartValueFormatter formatter) {
        this.formatter = formatter;
        return this;
    }
}
