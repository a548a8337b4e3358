/*
 * Formats a country code and renders the package's first-install time as a date in two zones. The
 * time comes from the package manager, or is the current time when the application object or
 * package info is unavailable.
 */
package sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import manager.lhy.com.filemanager.app.FileManagerApplication;

/**
 * Values for the analytics user properties: the country code and the day of first install, as a
 * yyyy-MM-dd date in UTC and in US Pacific time.
 */
public class UserPropertyUtils {

    public static String formatCountry(String code) {
        // Null or empty gives "unknown", and " us " gives "US". Locale.US keeps the upper-casing
        // independent of the device language.
        return TextUtils.isEmpty(code) ? "unknown" : code.trim().toUpperCase(Locale.US);
    }

    public static String getInstallDateUtc() {
        return installDate("UTC");
    }

    public static String getInstallDatePst() {
        return installDate("America/Los_Angeles");
    }

    private static String installDate(String timeZone) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. The same
        // instant can fall on different days: 03:00 UTC is still the previous evening in Los
        // Angeles.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new Date(firstInstallTime()));
    }

    private static long firstInstallTime() {
        Context context = FileManagerApplication.getInstance();
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return System.currentTimeMillis();
    }
}
