/*
 * A single-method contract with no state; each implementer decides its own answer.
 */
package app.ui.adapter;

/**
 * A dialog-like screen that tells whether the user may dismiss it.
 */
public interface CancelableDialog {

    boolean isCancelable();
}
