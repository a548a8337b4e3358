/*
 * Contract for turning a number and two surrounding strings into display text.
 */
package app.ui.adapter;

public interface TextFormatter {
    String format(String text1, String text2, float number);
}
