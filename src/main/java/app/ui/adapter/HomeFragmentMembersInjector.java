/*
 * Supplies a HomeFragment with its SdSizeBean. The constructor or the static create factory stores
 * a Provider, and each injectMembers call pulls one value from it into the fragment's sdSizeBean
 * field.
 */
package app.ui.adapter;

import dagger.MembersInjector;

import javax.inject.Provider;

import manager.lhy.com.filemanager.model.bean.SdSizeBean;
import manager.lhy.com.filemanager.view.fragment.HomeFragment;

public final class HomeFragmentMembersInjector implements MembersInjector<HomeFragment>
{
    private final Provider<SdSizeBean> sdSizeProvider;

    public HomeFragmentMembersInjector(Provider<SdSizeBean> sdSizeProvider) {
        assert sdSizeProvider != null;
        this.sdSizeProvider = sdSizeProvider;
    }

    @Override
    public void injectMembers(HomeFragment instance)
    {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // A fresh get() runs on every injection, so whether two fragments share one bean depends
        // on how the provider is scoped.
        instance.sdSizeBean = sdSizeProvider.get();
    }

    public static MembersInjector<HomeFragment> create(Provider<SdSizeBean> sdSizeProvider)
    {
        return new HomeFragmentMembersInjector(sdSizeProvider);
    }
}
