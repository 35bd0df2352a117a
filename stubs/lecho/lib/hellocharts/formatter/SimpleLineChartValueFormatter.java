// Stand-in for the hellocharts value formatter.
package lecho.lib.hellocharts.formatter;

import java.util.Locale;

public class SimpleLineChartValueFormatter {
    public int decimals;

    public SimpleLineChartValueFormatter setDecimalDigitsNumber(int decimalDigits) {
        decimals = decimalDigits;
        return this;
    }

    public String format(float value) {
        // Returns a String formatted with Locale.ROOT, whereas hellocharts' formatter writes the
        // digits into a char buffer.
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }
}
