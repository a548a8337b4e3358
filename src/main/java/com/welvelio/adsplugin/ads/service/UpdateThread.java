/*
 * Runs as an endless background loop that wakes about every five minutes to do three jobs, using
 * timestamps kept in the "ad_app_helper" preferences: refresh the remote config at most once an
 * hour, refresh ad-unit metrics at most once an hour, and upload a one-time new-user record. The
 * config comes from a domain endpoint, or from an IP endpoint only when the domain request did not
 * succeed. Each top-level key of the returned JSON is copied into the "ourdefault_game_config"
 * preferences, and AdConfig is told whether any value changed. The country code is resolved once
 * and reused by the metrics and upload requests, and every URL passes through server(). The loop
 * ends only when the thread is interrupted while sleeping.
 */
package com.welvelio.adsplugin.ads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import app.ui.adapter.AdConfig;
import sdk.core.MetricsUtils;
import sdk.core.UserPropertyUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateThread implements Runnable {
    /**
     * One hour in milliseconds (60*60*1000 = 3,600,000). Config and metrics each refresh once more
     * than this has passed since their last stored success.
     */
    private long UPDATE_INTERVAL = 60*60*1000;
    private String moneyQueryUrl = "http://money.adserver.example/query?app_id=%s&country_code=%s";
    /**
     * The placeholders take the package name, a 0/1 new-user flag and the metrics string from
     * MetricsUtils. ipConfigUrl takes the same arguments.
     */
    private String domainConfigUrl = "http://config.adserver.example:8080/online_config_server/config?method=get_config&app_id=%s&new_user=%d&metrics=%s";
    private String ipConfigUrl = "http://203.0.113.10:8080/online_config_server/config?method=get_config&app_id=%s&new_user=%d&metrics=%s";

    private Context mContext;
    /**
     * Set when the object is built. uploadUserData waits more than a minute past this before
     * treating a missing install source as organic.
     */
    private long startTime;

    public UpdateThread(Context ct){
        mContext = ct;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Kept across iterations, so a successful lookup is never repeated. If both the remote
        // lookup and the default locale give an empty value, the lookup is retried on each cycle.
        String countryCode = "";
        while(true){
            SharedPreferences sp = mContext.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE);
            long lastUpdateTime = sp.getLong("last_update_time", 0);
            long lastUpdateMetricTime = sp.getLong("last_update_metric_time", 0);
            // The new-user flag in the config URL is 1 only when both is_newbie and
            // new_user_10_percent are true.
            boolean isNewUser = sp.getBoolean("is_newbie", false);
            boolean enalbeFacebook = sp.getBoolean("new_user_10_percent", false);
            long n = System.currentTimeMillis();

            if (TextUtils.isEmpty(countryCode)) {
                countryCode = fetchCountryCode();
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = Locale.getDefault().getCountry();
                }
            }

            // Math.abs makes a stored time more than an hour in the future count as stale as well.
            // Because the default is 0, the first run always refreshes.
            if (Math.abs(n-lastUpdateTime) > UPDATE_INTERVAL) {
                String packageName = mContext.getPackageName();
                String metrics = MetricsUtils.getMetrics(mContext);
                UpdateResult result = loadRemoteConfig(String.format(Locale.US, domainConfigUrl, packageName, ((isNewUser && enalbeFacebook)?1:0), metrics), "域名");
                // updated is true only when the response had at least one key and the commit
                // succeeded, and only then is the timestamp stored. After a failure or an empty
                // object, the request is retried on the next five-minute cycle.
                if (result.updated) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putLong("last_update_time", n);
                    editor.commit();
                    AdConfig.getInstance(mContext).getAnalytics().sendEvent("ADSDK_配置", "更新成功", "域名");
                } else {
                    // Fall back to the IP address only when the domain request failed
                    if (!result.success) {
                        // Reached only when the domain body was not parsed as JSON or the request
                        // failed. A parsed but empty JSON object counts as success, so it gets no
                        // IP retry and no timestamp.
                        result = loadRemoteConfig(String.format(Locale.US, ipConfigUrl, packageName, ((isNewUser && enalbeFacebook)?1:0), metrics), "IP");
                        if (result.updated) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putLong("last_update_time", n);
                            editor.commit();
                            AdConfig.getInstance(mContext).getAnalytics().sendEvent("ADSDK_配置", "更新成功", "IP");
                        }
                    }
                }

                // Uses the result of whichever request ran last. AdConfig is notified on every due
                // cycle, even after both requests failed (changed is false, so onConfigUnchanged
                // runs), and syncState always follows.
                if (result.changed) {
                    AdConfig.getInstance(mContext).onConfigChanged();
                } else {
                    AdConfig.getInstance(mContext).onConfigUnchanged();
                }

                AdConfig.getInstance(mContext).syncState();
            }

            // Has its own timestamp, independent of the config refresh, which advances only when
            // the metrics server returned ret 1.
            if (Math.abs(n-lastUpdateMetricTime) > UPDATE_INTERVAL) {
                String packageName = mContext.getPackageName();
                UpdateResult result = requestMetrics(String.format(Locale.US, moneyQueryUrl, packageName, countryCode));
                if (result.updated) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putLong("last_update_metric_time", n);
                    editor.commit();
                    AdConfig.getInstance(mContext).onMetricsUpdated();
                }
            }

            // Runs on every cycle and does nothing once the upload flag has been set.
            uploadUserData(countryCode);

            // Sixty 5-second sleeps make 300 s, or five minutes, between cycles. An interrupt
            // during any of them ends run(), which is the loop's only exit.
            for (int i = 0; i < 2*30; i++) {
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void uploadUserData(String code) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE);
            // This flag becomes true only after a 200 response, and from then on neither the user
            // properties nor the upload are repeated.
            boolean upload_new_user_type = sp.getBoolean("upload_new_user_type", false);
            if (!upload_new_user_type) {
                // These three properties are set again on every cycle until the upload succeeds,
                // not just once.
                AdConfig.getInstance(mContext).getAnalytics().setUserProperty("国家", UserPropertyUtils.formatCountry(code));
                AdConfig.getInstance(mContext).getAnalytics().setUserProperty("安装日期_UTC", UserPropertyUtils.getInstallDateUtc());
                AdConfig.getInstance(mContext).getAnalytics().setUserProperty("安装日期_PST", UserPropertyUtils.getInstallDatePst());

                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles"), Locale.US);
                // Today's date in the America/Los_Angeles zone, formatted as year-month-day.
                // Calendar.MONTH is zero-based, hence the +1.
                String date = String.format(Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH)+1), calendar.get(Calendar.DAY_OF_MONTH));

                String source = sp.getString("install_source_campaign", "");
                // Waits until the receiver has stored a source, or until more than 60 s have
                // passed since construction. After that, an absent source is sent as organic.
                if (!TextUtils.isEmpty(source) || (startTime > 0 && System.currentTimeMillis() - startTime > (60*1000))) {
                    if (source.isEmpty()) {
                        source = "organic";
                    }
                    // The user type is 1 for organic and 2 for any other stored source, including
                    // campaign ids. The network is empty for organic, the facebook label for the
                    // receiver's "Facebook" value, and the default label otherwise.
                    int user_type = 2;
                    if (source.equals("organic")) {
                        user_type = 1;
                    }
                    String network = "adwords";
                    if (source.equals("Facebook")) {
                        network = "facebook";
                    } else if (source.equals("organic")) {
                        network = "";
                    }
                    boolean enalbeFacebook = sp.getBoolean("new_user_10_percent", false);
                    String url = String.format(Locale.US, "http://newuser.adserver.example:8080/ads_interserver/receive_sdk_data?app_id=%s&country_code=%s&date=%s&user_type=%d&network=%s&ad_unit_flag=%d"
                            , mContext.getPackageName(), code, date, user_type, network, (enalbeFacebook?1:0));

                    HttpURLConnection conn = null;
                    try {
                        URL urlobj = new URL(server(url));
                        conn = (HttpURLConnection)urlobj.openConnection();
                        conn.setConnectTimeout(20 * 1000);
                        conn.setReadTimeout(20 * 1000);

                        // Only a 200 sets the flag. Other codes and any exception leave it false,
                        // so the next cycle uploads again.
                        int code2 = conn.getResponseCode();
                        if (code2 == 200) {
                            sp.edit().putBoolean("upload_new_user_type", true).commit();
                        }

                    } catch(Exception e){
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the "countryCode" field of the JSON response when it has exactly two characters. It
     * returns null on a non-200 status, an I/O or parse error, or any other length, and run() then
     * falls back to the default locale's country.
     */
    private String fetchCountryCode() {
        HttpURLConnection conn = null;
        try {
            URL urlobj = new URL(server("http://ip-api.com/json"));
            conn = (HttpURLConnection)urlobj.openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            int code = conn.getResponseCode();
            if (code == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line = reader.readLine();
                while(line != null){
                    buffer.append(line);
                    line = reader.readLine();
                }

                try {
                    JSONObject json = new JSONObject(buffer.toString());
                    String countryCode = json.getString("countryCode");

                    if (countryCode != null && countryCode.length() == 2) {
                        return countryCode;
                    }
                } catch (JSONException e){}
            }
        } catch(Exception e){
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    /**
     * Stores the whole response body under "ad_unit_metrics" only when its "ret" field is 1.
     * changed and success are never set here, so the caller relies only on updated.
     */
    private UpdateResult requestMetrics(String url) {
        UpdateResult result = new UpdateResult();
        result.updated = false;
        result.changed = false;
        result.success = false;
        HttpURLConnection conn = null;
        try {
            URL urlobj = new URL(server(url));
            conn = (HttpURLConnection)urlobj.openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            int code = conn.getResponseCode();
            if (code == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line = reader.readLine();
                while(line != null){
                    buffer.append(line);
                    line = reader.readLine();
                }

                try {
                    JSONObject json = new JSONObject(buffer.toString());
                    int ret = json.getInt("ret");
                    if (ret == 1) {
                        SharedPreferences sp = mContext.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("ad_unit_metrics", buffer.toString());
                        editor.commit();
                        result.updated = true;
                    }
                } catch (JSONException e){ }
            }
        } catch(Exception e){
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Calls getInputStream before reading the status code. HttpURLConnection throws on an error
     * status there, so those responses are reported from the catch block with the exception
     * message, and the error-code branch sees only non-error codes other than 200.
     */
    private UpdateResult loadRemoteConfig(String url, String configType) {
        UpdateResult result = new UpdateResult();
        result.updated = false;
        result.changed = false;
        result.success = false;

        HttpURLConnection conn = null;
        try {
            URL urlobj = new URL(server(url));
            conn = (HttpURLConnection)urlobj.openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.connect();
            InputStream is = conn.getInputStream();
            int code = conn.getResponseCode();
            if (code == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();
                String line = reader.readLine();
                while(line != null){
                    buffer.append(line);
                    line = reader.readLine();
                }

                try {
                    JSONObject json = new JSONObject(buffer.toString());
                    Iterator<String> iterator = json.keys();
                    // Every top-level value is read with getString, so numbers, booleans and
                    // nested objects are stored as text. Keys missing from the response stay in
                    // preferences untouched, and a key not yet stored compares as "", so it marks
                    // the config as changed.
                    SharedPreferences sp = mContext.getSharedPreferences("ourdefault_game_config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    boolean t = false;
                    while(iterator.hasNext()){
                        String i = iterator.next();

                        String v = json.getString(i);
                        String o = sp.getString(i, "");
                        if (!o.equals(v)) {
                            result.changed = true;
                        }
                        editor.putString(i, v);
                        t = true;
                    }
                    if(t){
                        // updated reflects the commit result, while success is set once parsing
                        // finishes, even if the commit failed or there were no keys.
                        boolean ok = editor.commit();
                        result.updated = ok;
                    }
                    result.success = true;
                } catch(JSONException e){ }
            } else {
                // The label carries configType, so domain and IP failures are reported separately.
                AdConfig.getInstance(mContext).getAnalytics().sendEvent("ADSDK_配置", "更新失败_"+configType, "错误码"+code);
            }
        } catch(Exception e){
            AdConfig.getInstance(mContext).getAnalytics().sendEvent("ADSDK_配置", "更新失败_"+configType, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * The URL with its scheme, host and port replaced by the system property
     * "adsplugin.server.url" when that is set (the servers' stand-in on this machine).
     */
    private static String server(String url) {
        String base = System.getProperty("adsplugin.server.url");
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        return base.replaceAll("/+$", "") + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * updated means data was stored, changed means at least one config value differed from the
     * stored one, and success means the config body was parsed as JSON.
     */
    class UpdateResult {
        public boolean updated;
        public boolean changed;
        public boolean success;
    }
}
