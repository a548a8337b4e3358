/*
 * One static helper that gathers Build, Locale, display and package facts into a JSON object and
 * returns the text percent-encoded as UTF-8, ready for a query string.
 */
package sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class MetricsUtils {

    /**
     * Device and app facts for the remote-config query, as URL-encoded JSON: OS level, device,
     * language, country, screen size and app version.
     */
    public static String getMetrics(Context context) {
        JSONObject json = new JSONObject();
        // There is one outer catch, so a JSONException stops further keys but keeps those already
        // put.
        try {
            json.put("os", "android");
            json.put("sdk_int", Build.VERSION.SDK_INT);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("language", Locale.getDefault().getLanguage());
            json.put("country", Locale.getDefault().getCountry());
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            json.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            json.put("density", dm.densityDpi);
            try {
                // This is the package's versionCode; the key is left out when the package lookup
                // fails.
                json.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        } catch (JSONException ignored) {
        }
        try {
            // URLEncoder turns the braces, quotes and colons into %-escapes and turns spaces, such
            // as one in a model name, into '+'.
            return URLEncoder.encode(json.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
