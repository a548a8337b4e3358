/*
 * Only add and remove timing change, both to 400 ms; move and change animations keep
 * DefaultItemAnimator's durations.
 */
package app.ui.adapter;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator for the scan result list: rows fade in and out a little slower than the default,
 * so hits added during the scan stay noticeable.
 */
public class ScanItemAnimator extends DefaultItemAnimator {

    public ScanItemAnimator() {
        setAddDuration(400);
        setRemoveDuration(400);
    }
}
