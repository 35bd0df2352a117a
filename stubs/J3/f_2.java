// Stand-in for the hellocharts line chart data (obfuscated J3.f_2).
package J3;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    public b_2 axisX;
    public b_2 axisY;
    public List<e_2> lines = new ArrayList<>();

    public void m(b_2 axisX) {
        this.axisX = axisX;
    }

    public void n(b_2 axisY) {
        this.axisY = axisY;
    }

    public void r(List<e_2> lines) {
        this.lines = lines;
    }
}
