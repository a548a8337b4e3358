/*
 * Gson adapter that writes a Joda DateTime as its toString text and reads it back with the
 * DateTime string constructor. Registering it for DateTime makes both directions pass through
 * ISO-8601 text.
 */
package app.ui.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class DateTimeAdapter implements JsonSerializer<DateTime>,
        JsonDeserializer<DateTime> {

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
        return this.deserializeDateTime(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        return this.serializeDateTime(src, typeOfSrc, context);
    }

    public JsonElement serializeDateTime(DateTime src, Type typeOfSrc,
                                         JsonSerializationContext context) {
        // Joda's toString gives ISO-8601 text with milliseconds and the offset.
        return new JsonPrimitive(src.toString());
    }

    public DateTime deserializeDateTime(JsonElement json, Type typeOfT,
                                        JsonDeserializationContext context) throws JsonParseException {
        // A string the DateTime constructor can't parse throws IllegalArgumentException rather
        // than JsonParseException, and a JSON object or array fails in getAsString.
        return new DateTime(json.getAsString());
    }
}
