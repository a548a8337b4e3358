/*
 * A lookup runs in three stages. A cached final answer short-cuts everything, and a missing server
 * URL or md5 fails at once. Otherwise an asynchronous OkHttp request goes out, and a
 * LocalHostResultCallback parses its body. Every outcome reaches the caller as a message on the
 * given handler, so answers arrive on the handler's thread, not OkHttp's.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;

import manager.lhy.com.filemanager.model.bean.VirusResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks up a file's MD5 with the virus-lookup server, whose base URL is the app setting
 * SERVER_URL_KEY, and answers on the handler: 900 with the VirusResponse (null when the answer
 * could not be read), or 400 with the md5 when the lookup failed. Final answers (code 1) already
 * in the local cache are used without asking the server.
 */
public class VirusScanner {

    public static final String SERVER_URL_KEY = "virus_server_url";
    private static final OkHttpClient client = new OkHttpClient();

    public static void queryVirus(Context context, final Handler handler, final String md5, Object extra) {
        // An empty md5 skips the cache lookup and later fails with 400.
        VirusResponse cached = TextUtils.isEmpty(md5) ? null
                : DataSourceHolder.getInstance(context).getDataSource().findResponse(md5);
        // Cached answers with any other code are ignored, and the server is asked again.
        if (cached != null && cached.getResponse_code() == 1) {
            handler.obtainMessage(900, cached).sendToTarget();
            return;
        }
        // HttpUrl.parse gives null for an empty or malformed setting, so an unset server fails
        // with 400.
        HttpUrl base = HttpUrl.parse(SharedPrefs.getString(context, SERVER_URL_KEY, ""));
        // Resolution follows URL rules: a base path "/api/" gives "/api/file/report", while "/api"
        // without the slash gives "/file/report".
        HttpUrl url = base == null ? null : base.resolve("file/report");
        if (url == null || TextUtils.isEmpty(md5)) {
            handler.obtainMessage(400, md5).sendToTarget();
            return;
        }
        // The application context is passed instead of the caller's, since the callback lives
        // until the request ends.
        final LocalHostResultCallback callback = new LocalHostResultCallback(context.getApplicationContext(), md5) {
            @Override
            public void onResponse(VirusResponse result) {
                handler.obtainMessage(900, result).sendToTarget();
            }

            @Override
            public void onError(Exception e) {
                handler.obtainMessage(400, md5).sendToTarget();
            }
        };
        // OkHttp encodes the md5 as the value of the resource query parameter.
        Request request = new Request.Builder()
                .url(url.newBuilder().addQueryParameter("resource", md5).build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply goes to onError as an IOException naming the status code.
                    if (!response.isSuccessful()) {
                        callback.onError(new IOException("HTTP " + response.code()));
                        return;
                    }
                    callback.onResponse(callback.parseNetworkResponse(response));
                } catch (IOException | RuntimeException e) {
                    callback.onError(e);
                } finally {
                    // Closing in finally releases the response whether parsing succeeded or threw.
                    response.close();
                }
            }
        });
    }
}
