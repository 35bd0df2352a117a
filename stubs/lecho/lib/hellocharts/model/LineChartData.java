// Stand-in for the hellocharts line chart data.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

public class LineChartData {
    public Axis axisX;
    public Axis axisY;
    public List<Line> lines = new ArrayList<>();

    public void setAxisXBottom(Axis axisX) {
        this.axisX = axisX;
    }

    public void setAxisYLeft(Axis axisY) {
        this.axisY = axisY;
    }

    public void setLines(List<Line> lines) {
        // Null is kept here; hellocharts swaps in an empty list.
        this.lines = lines;
    }
}
