/*
 * Dagger component that fills HomeFragment's injected fields with an SdSizeBean from SdSizeModule.
 * The bean provider is wrapped in DoubleCheck, so every fragment injected through one component
 * instance gets the same bean, while separate components get separate beans.
 */
package app.ui.adapter;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import manager.lhy.com.filemanager.model.bean.SdSizeBean;
import manager.lhy.com.filemanager.view.fragment.HomeFragment;

public final class DaggerHomeComponent implements HomeComponent {
  private Provider<SdSizeBean> sdSizeBeanProvider;

  private MembersInjector<HomeFragment> homeFragmentMembersInjector;

  private DaggerHomeComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.sdSizeBeanProvider = DoubleCheck.provider(SdSizeFactory.create(builder.module));
    // The members injector is given the cached provider rather than the raw factory.
    this.homeFragmentMembersInjector = HomeFragmentMembersInjector.create(sdSizeBeanProvider);
  }

  @Override
  public void injectHomeFragment(HomeFragment homeFragment) {
    homeFragmentMembersInjector.injectMembers(homeFragment);
  }

  public static final class Builder {
    private SdSizeModule module;

    private Builder() {}

    public HomeComponent build() {
      // sdSizeModule is optional; build falls back to a new SdSizeModule.
      if (module == null) {
        this.module = new SdSizeModule();
      }
      return new DaggerHomeComponent(this);
    }

    public Builder sdSizeModule(SdSizeModule sdSizeModule) {
      this.module = Preconditions.checkNotNull(sdSizeModule);
      return this;
    }
  }
}
