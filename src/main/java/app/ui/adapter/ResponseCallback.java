/*
 * Subclasses implement all three methods. An IOException or runtime failure while parsing is
 * routed by the caller to onError, not onResponse.
 */
package app.ui.adapter;

import java.io.IOException;

import okhttp3.Response;

/**
 * Handles one HTTP answer: parseNetworkResponse turns the response into T on the network thread,
 * then onResponse gets it; any failure goes to onError instead.
 */
public abstract class ResponseCallback<T> {

    public abstract T parseNetworkResponse(Response response) throws IOException;

    public abstract void onResponse(T result);

    public abstract void onError(Exception e);
}
