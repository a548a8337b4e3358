/*
 * Registered with Retrofit, this factory answers only for responses declared as String.
 */
package app.ui.adapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands String response bodies to StringResponseConverter; other types fall through to the next
 * converter factory.
 */
public class StringConverterFactory extends Converter.Factory {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This is an identity test on the class literal, so List<String> or any other
        // parameterized type never matches.
        if (type == String.class) {
            return new StringResponseConverter();
        }
        // Returning null tells Retrofit to ask the next registered factory.
        return null;
    }
}
