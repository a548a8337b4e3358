// Stand-in for Crashlytics (not served here): there is no crash server, so reports are dropped.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final Crashlytics INSTANCE = new Crashlytics();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * The body is empty, so the throwable is dropped in this stub, unlike Crashlytics, which
     * records it as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
    }
}
