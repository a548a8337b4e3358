/*
 * Turns an HTTP response body into a VirusResponse for one md5, and stores the raw body under that
 * md5 when parsing succeeds. The body is parsed into a LocalHostResponse, and the inner result of
 * its first entry is parsed again. An empty body or any missing step returns null.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import manager.lhy.com.filemanager.model.bean.LocalHostResponse;
import manager.lhy.com.filemanager.model.bean.VirusResponse;
import okhttp3.Response;

public abstract class LocalHostResultCallback extends ResponseCallback<VirusResponse> {
    private Context context;
    private String md5;

    public LocalHostResultCallback(Context context, String md5) {
        this.context = context;
        this.md5 = md5;
    }

    @Override
    public VirusResponse parseNetworkResponse(Response response) throws IOException {
        // string() consumes the body, so the text kept in result serves both the parsing and the
        // caching.
        String result = response.body().string();
        VirusResponse virusResponse = null;
        Log.e("LocalHostResultCallBack", "parseNetworkResponse: ----------->" + result);
        if (!TextUtils.isEmpty(result)) {
            LocalHostResponse localHostResponse = LocalHostResponseParser.parseResponse(result);
            // An empty result list is skipped before get(0) is called.
            if (localHostResponse != null && localHostResponse.getResult() != null && !localHostResponse.getResult().isEmpty() && localHostResponse.getResult().get(0) != null) {
                virusResponse = LocalHostResponseParser.parseVirusResponse(localHostResponse.getResult().get(0).getResult());
            }

            // Saving only after both parses succeed keeps unusable bodies out of the data source
            // for this md5.
            if (virusResponse != null && localHostResponse != null) {
                DataSourceHolder.getInstance(context).getDataSource().saveResponse(md5, result);
            }

        }
        return virusResponse;
    }
}
