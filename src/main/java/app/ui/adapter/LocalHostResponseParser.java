/*
 * Turns the lookup server's JSON into VirusResponse objects in two passes. parseResponse reads the
 * envelope, then parse takes the first entry's inner result string and hands it to
 * parseVirusResponse. Both passes share one Gson whose String adapter flattens nested objects and
 * arrays into JSON text. A report sent as an object therefore reaches parseVirusResponse as the
 * same kind of string as one sent already encoded. Each step turns a JsonParseException or a
 * missing piece into null instead of throwing.
 */
package app.ui.adapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import manager.lhy.com.filemanager.model.bean.LocalHostResponse;
import manager.lhy.com.filemanager.model.bean.VirusResponse;

/**
 * Reads the virus-lookup server's answers: an envelope {"result":[{"result":<report>}]} whose
 * inner report is a VirusResponse, sent either as an object or as JSON text. Malformed input
 * gives null.
 */
public class LocalHostResponseParser {

    /** Lets a String field take any JSON value; objects and arrays are kept as their JSON text. */
    private static final TypeAdapter<String> ANY_AS_TEXT = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
                // JsonParser consumes the whole nested value from the reader, and toString
                // re-encodes it compactly, so a report object becomes its JSON string.
                return new JsonParser().parse(in).toString();
            }
            // Numbers also end up here; nextString returns their text, so 12 becomes "12".
            return in.nextString();
        }
    };

    /**
     * Registered for String.class, so every String field of LocalHostResponse and VirusResponse is
     * read through ANY_AS_TEXT.
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(String.class, ANY_AS_TEXT).create();

    public static LocalHostResponse parseResponse(String json) {
        try {
            return gson.fromJson(json, LocalHostResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static VirusResponse parseVirusResponse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, VirusResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A whole cached answer (the envelope) to its first report. */
    public static VirusResponse parse(String json) {
        LocalHostResponse response = parseResponse(json);
        if (response == null || response.getResult() == null || response.getResult().isEmpty()
                || response.getResult().get(0) == null) {
            return null;
        }
        // When the inner result arrived as an object, the adapter stored it as text, and it is
        // parsed here a second time into the report.
        return parseVirusResponse(response.getResult().get(0).getResult());
    }
}
