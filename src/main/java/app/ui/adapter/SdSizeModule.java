/*
 * Provides a freshly constructed SdSizeBean, scoped as one instance per HomeComponent.
 */
package app.ui.adapter;

import dagger.Provides;

import javax.inject.Singleton;

import manager.lhy.com.filemanager.model.bean.SdSizeBean;

@dagger.Module
public class SdSizeModule {

    @Provides
    @Singleton
    SdSizeBean provideSdSizeBean() {
        SdSizeBean sdSizeBean = new SdSizeBean();
        return sdSizeBean;
    }
}
