// Stand-in for the hellocharts value formatter (obfuscated G3.d_2).
package G3;

import java.util.Locale;

public class d_2 {
    public int decimals;

    public d_2 b(int decimalDigits) {
        decimals = decimalDigits;
        return this;
    }

    public String format(float value) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }
}
