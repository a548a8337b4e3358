/*
 * Shared Gson instance that serializes Joda DateTime values through DateTimeAdapter.
 */
package app.ui.adapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

public final class GsonProvider {
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
            .create();
}
