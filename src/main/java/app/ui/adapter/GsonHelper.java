/*
 * Builds one shared Gson when the class loads, with forgiving readers for String and int fields,
 * and serializes through it. STRING turns a JSON null, object or array into an empty string, a
 * boolean into its text, and any read error into an empty string instead of an exception. INTEGER
 * maps null to 0 and drops decimals. The static block also registers a collection adapter factory
 * built from the builder's instance creators, which are read by reflection.
 */
package app.ui.adapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.bind.CollectionTypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;

public class GsonHelper {

    /**
     * The field is public and not final, so reassigning it changes what toJson uses.
     */
    public static Gson gson;

    public static final TypeAdapter<String> STRING = new TypeAdapter<String>() {
        @Override
        public String read(JsonReader reader) {

            try {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return "";
                }
                if (reader.peek() == JsonToken.BOOLEAN) {
                    return Boolean.toString(reader.nextBoolean());
                }
                if (reader.peek() == JsonToken.BEGIN_OBJECT || reader.peek() == JsonToken.BEGIN_ARRAY) {
                    reader.skipValue();
                    return "";
                }
                // nextString also returns a number token as its text, so 12 becomes "12".
                return reader.nextString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public void write(JsonWriter writer, String value) {
            try {
                if (value == null) {
                    writer.nullValue();
                } else {
                    writer.value(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static final TypeAdapter<Number> INTEGER = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return 0;
            }
            try {

                // The value is read as a double and cast, so 3.9 becomes 3 and values outside the
                // int range saturate at Integer.MAX_VALUE or MIN_VALUE.
                return (int) in.nextDouble();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            // JsonWriter writes a null Number as a JSON null.
            out.value(value);
        }
    };

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(String.class, STRING);
        builder.registerTypeAdapter(int.class, INTEGER);
        // A missing field or denied access only prints the stack trace; gson is still created,
        // just without the extra collection factory.
        try {
            // Reuse the builder's private instance creators for the collection adapter factory
            Field factoriesField = builder.getClass().getDeclaredField(
                    "instanceCreators");
            factoriesField.setAccessible(true);
            Map<Type, InstanceCreator<?>> instanceCreators = (Map<Type, InstanceCreator<?>>)
                    factoriesField.get(builder);
            ConstructorConstructor constructorConstructor =
                    new ConstructorConstructor(instanceCreators);
            builder.registerTypeAdapterFactory(
                    new CollectionTypeAdapterFactory(constructorConstructor));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        gson = builder.create();
    }

    public static String toJson(Object src) throws JsonSyntaxException {
        return gson.toJson(src);
    }
}
