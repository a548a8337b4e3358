/*
 * Dagger module that provides the singleton HTTP stack: an OkHttpClient, a Retrofit that uses it,
 * and the ApiService proxy made from that Retrofit. DaggerApiComponent calls these methods through
 * factories, in that order.
 */
package app.ui.adapter;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class NetworkModule {

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        // At level NONE the logging interceptor records nothing; a higher level is needed to see
        // traffic.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();
    }

    @Provides
    @Singleton
    public Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        // Retrofit asks converter factories in the order they were added, so
        // StringConverterFactory gets first pick and Gson, with the shared GsonProvider instance,
        // handles the rest. RxJavaCallAdapterFactory lets calls return RxJava 1 types.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("http://static.owspace.com/")
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    public ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }

}
