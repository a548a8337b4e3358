/*
 * Dagger component interface that injects HomeFragment from SdSizeModule; DaggerHomeComponent
 * implements it.
 */
package app.ui.adapter;

import dagger.Component;

import javax.inject.Singleton;

import manager.lhy.com.filemanager.view.fragment.HomeFragment;

@Singleton
@Component(modules = SdSizeModule.class)
public interface HomeComponent {

    void injectHomeFragment(HomeFragment homeFragment);
}
