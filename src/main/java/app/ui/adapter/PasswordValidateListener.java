/*
 * One callback, and implementations must cope with a null password.
 */
package app.ui.adapter;

/**
 * Receives a finished pattern or PIN entry; null when a key was pressed past the PIN's length.
 */
public interface PasswordValidateListener {

    void onValidatePassword(String password);
}
