// Stand-in for the hellocharts axis (obfuscated J3.b_2).
package J3;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    public List<c_2> values;
    public boolean hasLines;
    public String name;

    public b_2() {
        this(new ArrayList<>());
    }

    public b_2(List<c_2> values) {
        this.values = values;
    }

    public b_2 n(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public b_2 o(String name) {
        this.name = name;
        return this;
    }
}
