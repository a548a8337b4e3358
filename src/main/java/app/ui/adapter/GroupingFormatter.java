/*
 * Places the number between prefix and suffix with thousands separators and two decimals, so
 * 1234567.5 becomes 1,234,567.50.
 */
package app.ui.adapter;

import java.text.DecimalFormat;

public class GroupingFormatter implements TextFormatter {
    private final DecimalFormat formatter = new DecimalFormat("##,###,###.00");

    @Override
    public String format(String prefix, String suffix, float number) {
        return prefix + formatter.format(number) + suffix;
    }
}
