/*
 * Runs one RxJava chain on an io thread. It looks up the country, fetches the list of configs,
 * picks one and hands it to the application object. The service stops itself when the chain
 * completes or fails.
 */
package manager.lhy.com.filemanager.view.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.ui.adapter.AdConfigApi;
import app.ui.adapter.AppSettings;
import app.ui.adapter.IntentHelper;
import app.ui.adapter.NetworkModule;

import java.util.List;
import java.util.Locale;

import manager.lhy.com.filemanager.app.FileManagerApplication;
import manager.lhy.com.filemanager.model.bean.CodeBean;
import manager.lhy.com.filemanager.model.bean.IpCode;

import retrofit2.Retrofit;
import rx.schedulers.Schedulers;

/**
 * Loads the remote ad configuration once per application start: the country from GET /json/,
 * then the list of per-country configs, of which the one for the country (or the default one)
 * goes to FileManagerApplication.setCodeBean / setAdCountList. Stops itself when done.
 * The server is read from the system property "filemanager.adconfig.url", else the
 * NetworkModule's base URL.
 */
public class CodeService extends Service {
    private static final String URL_PROPERTY = "filemanager.adconfig.url";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started through IntentHelper, which may have to use startForegroundService.
        IntentHelper.init(this);
        NetworkModule module = new NetworkModule();
        Retrofit retrofit = module.provideRetrofit(module.provideOkHttpClient());
        String url = System.getProperty(URL_PROPERTY);
        if (!TextUtils.isEmpty(url)) {
            // The property must hold a full base URL; Retrofit rejects one whose path does not end
            // in '/'.
            retrofit = retrofit.newBuilder().baseUrl(url).build();
        }
        final AdConfigApi api = retrofit.create(AdConfigApi.class);
        // onErrorReturn sits before flatMap, so it covers only getIpCode and saveCountry. An error
        // from getAdCodeList goes to the error handler, which only stops the service and applies
        // no config.
        api.getIpCode()
                .map(this::saveCountry)
                .onErrorReturn(error -> AppSettings.getCountryCode())
                .flatMap(country -> api.getAdCodeList().map(list -> pickConfig(list, country)))
                .subscribeOn(Schedulers.io())
                .subscribe(this::applyConfig, error -> stopSelf(), this::stopSelf);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private String saveCountry(IpCode ipCode) {
        // The stored code is replaced only by a non-empty one from the server, so a blank response
        // keeps the previous value.
        String country = ipCode == null ? null : ipCode.getCountryCode();
        if (!TextUtils.isEmpty(country)) {
            AppSettings.setCountryCode(country);
        }
        return AppSettings.getCountryCode();
    }

    /**
     * The entry whose country matches, else the one without a country (the default), else the
     * first.
     */
    private CodeBean pickConfig(List<CodeBean> list, String country) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // When no country is known at all, the device locale's country is used.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        CodeBean fallback = list.get(0);
        // A match returns at once. Otherwise the last entry with an empty country wins, and
        // failing that the first entry. Example: entries "", "US" and "DE" with country "us" give
        // the US entry; with "FR" they give the empty-country one.
        for (CodeBean bean : list) {
            if (country.equalsIgnoreCase(bean.getCountry())) {
                return bean;
            }
            if (TextUtils.isEmpty(bean.getCountry())) {
                fallback = bean;
            }
        }
        return fallback;
    }

    private void applyConfig(CodeBean bean) {
        // Null comes from an empty or missing list, and then the application keeps whatever config
        // it had.
        if (bean != null) {
            FileManagerApplication.getInstance().setCodeBean(bean);
            FileManagerApplication.getInstance().setAdCountList(bean.getAd_count());
        }
    }
}
