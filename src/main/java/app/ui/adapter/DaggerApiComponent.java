/*
 * Dagger component that builds the network chain from one NetworkModule: an OkHttpClient, then a
 * Retrofit on that client, then an ApiService on that Retrofit. Each provider is wrapped in
 * DoubleCheck, so each object is created once per component, on first get.
 */
package app.ui.adapter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerApiComponent implements ApiComponent {
  private Provider<OkHttpClient> okHttpClientProvider;
  private Provider<Retrofit> retrofitProvider;
  private Provider<ApiService> apiServiceProvider;

  private DaggerApiComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider is built from the one assigned before it, and reordering
   * these lines would read a field not yet set.
   */
  private void initialize(final Builder builder) {
    this.okHttpClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(builder.module));
    this.retrofitProvider =
        DoubleCheck.provider(RetrofitFactory.create(builder.module, okHttpClientProvider));
    this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(builder.module, retrofitProvider));
  }

  public static final class Builder {
    private NetworkModule module;

    private Builder() {}

    public ApiComponent build() {
      // When no module is supplied, a default NetworkModule is used.
      if (module == null) {
        this.module = new NetworkModule();
      }
      return new DaggerApiComponent(this);
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.module = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
