/*
 * Receives the install-referrer broadcast, first re-delivers that same intent to every other
 * receiver in this app's package that is registered for the referrer action, and then classifies
 * the install source from the "referrer" extra. The chosen source is written to the
 * "ad_app_helper" preferences under "install_source_campaign" and also reported through AdConfig's
 * analytics as an event and a user property. UpdateThread later reads that preference key to
 * decide which user type to upload. An exact known referrer string or URL prefix maps to a fixed
 * label, a query string with a campaignid yields that id, and a missing or empty referrer counts
 * as organic.
 */
package com.welvelio.adsplugin.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.ui.adapter.AdConfig;

import java.util.HashMap;
import java.util.List;

public class InstallMyMultipleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The lookup is built from the action literal rather than from the incoming intent, so the
        // list holds every receiver registered for the referrer action, whatever action actually
        // arrived.
        Intent mIntent = new Intent("com.android.vending.INSTALL_REFERRER");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infoList = pm.queryBroadcastReceivers(mIntent, 0);

        // Forward the referrer broadcast to the other receivers of this app
        for (ResolveInfo resolveInfo : infoList) {
            // Only receivers of this same package are forwarded to. The action check means nothing
            // is forwarded for other actions, and the class-name check skips this receiver so it
            // never calls itself recursively.
            if (resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
                    if (!getClass().getName().equals(resolveInfo.activityInfo.name)) {
                        try {
                            // Each target is created by reflection through its no-argument
                            // constructor and runs synchronously on this thread. Any failure, such
                            // as a missing class, no usable constructor or an exception inside its
                            // onReceive, is swallowed, so one bad receiver stops neither the
                            // others nor the attribution below.
                            Class c = Class.forName(resolveInfo.activityInfo.name);
                            BroadcastReceiver r = (BroadcastReceiver) c.newInstance();
                            r.onReceive(context, intent);
                        } catch (Throwable e) {

                        }
                    }
                }
            }
        }

        if("com.android.vending.INSTALL_REFERRER".equals(action)) {
            String referrer = intent.getStringExtra("referrer");

            // A null or "" referrer skips classification and falls to the organic branch at the
            // end.
            if (referrer != null && !referrer.isEmpty()) {
                // Only an exact match of this still-encoded string counts; any extra parameter or
                // a different order falls through to the later branches.
                if ("utm_source=(not%20set)&utm_medium=(not%20set)".equals(referrer)) {
                    SharedPreferences sEditor = context.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE);
                    // commit() writes synchronously, so the label is persisted before the
                    // analytics calls and before onReceive returns.
                    sEditor.edit().putString("install_source_campaign", "Facebook").commit();
                    AdConfig.getInstance(context).getAnalytics().sendEvent("ADSDK_广告", "install_source", "source=facebook");
                    AdConfig.getInstance(context).getAnalytics().setUserProperty("install_source", "source=facebook");
                } else if (referrer.startsWith("http://a.com")) {
                    SharedPreferences sEditor = context.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE);
                    sEditor.edit().putString("install_source_campaign", "recommend").commit();
                    AdConfig.getInstance(context).getAnalytics().sendEvent("ADSDK_广告", "install_source", "source=recommend");
                    AdConfig.getInstance(context).getAnalytics().setUserProperty("install_source", "source=recommend");
                } else {
                    // Parses the referrer as &-separated name=value pairs and keeps a pair only
                    // when splitting on "=" gives exactly two non-empty parts, so "a=", "=b" and
                    // "a=b=c" are dropped. A repeated name keeps its last value, and values stay
                    // URL-encoded. Example: "campaigntype=x&campaignid=42&junk" gives
                    // {campaigntype=x, campaignid=42}.
                    HashMap<String, String> nameValuePairMap = new HashMap<>();
                    String[] nameValuePairs = referrer.split("&");
                    if (nameValuePairs != null) {
                        if (nameValuePairs.length > 0) {
                            for (int i = 0; i < nameValuePairs.length; i++) {
                                String[] nameValue = nameValuePairs[i].split("=");
                                if (nameValue != null && nameValue.length == 2) {
                                    String name = nameValue[0];
                                    String value = nameValue[1];

                                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                                        nameValuePairMap.put(name, value);
                                    }
                                }
                            }
                        }
                    }

                    String campaigntype = nameValuePairMap.get("campaigntype");
                    String campaignid = nameValuePairMap.get("campaignid");
                    // Without a non-empty campaignid nothing is stored or reported here, so any
                    // earlier install_source_campaign value is left unchanged.
                    if(!TextUtils.isEmpty(campaignid)){
                        SharedPreferences sEditor = context.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE);
                        sEditor.edit().putString("install_source_campaign", campaignid).commit();
                        AdConfig.getInstance(context).getAnalytics().sendEvent("ADSDK_广告", "install_source", "source=adwords;campaignId=" + campaignid);
                        AdConfig.getInstance(context).getAnalytics().setUserProperty("install_source", "source=adwords;campaignId="+ campaignid);
                    }
                }

                // The raw referrer is logged for every non-empty referrer, whichever branch
                // handled it, including when no campaignid was found.
                AdConfig.getInstance(context).logEvent("install", "referrer", referrer);

            } else {
                // The organic label is stored so that UpdateThread sends user type 1 with an empty
                // network.
                SharedPreferences sEditor = context.getSharedPreferences("ad_app_helper", Context.MODE_PRIVATE);
                sEditor.edit().putString("install_source_campaign", "organic").commit();
                AdConfig.getInstance(context).getAnalytics().sendEvent("ADSDK_广告", "install_source", "source=organic");
                AdConfig.getInstance(context).getAnalytics().setUserProperty("install_source", "source=organic");
            }
        }
    }
}
