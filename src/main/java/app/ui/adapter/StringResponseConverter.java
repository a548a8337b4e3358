/*
 * Retrofit converter that reads the whole response body into one String; OkHttp's string() also
 * closes the body.
 */
package app.ui.adapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class StringResponseConverter implements Converter<ResponseBody, String> {

    @Override
    public String convert(ResponseBody responseBody) throws IOException {
        return responseBody.string();
    }
}
