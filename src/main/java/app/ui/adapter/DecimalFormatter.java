/*
 * Places the number between prefix and suffix with two decimals and a leading digit, so 0.5
 * becomes 0.50.
 */
package app.ui.adapter;

import java.text.DecimalFormat;

public class DecimalFormatter implements TextFormatter {
    private final DecimalFormat formatter = new DecimalFormat("#0.00");

    @Override
    public String format(String prefix, String suffix, float number) {
        return prefix + formatter.format(number) + suffix;
    }
}
