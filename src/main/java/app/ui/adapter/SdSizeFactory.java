/*
 * Dagger factory that gets an SdSizeBean from SdSizeModule on each get and throws
 * NullPointerException if the module returns null.
 */
package app.ui.adapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import manager.lhy.com.filemanager.model.bean.SdSizeBean;

public final class SdSizeFactory implements Factory<SdSizeBean> {
  private final SdSizeModule module;

  public SdSizeFactory(SdSizeModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SdSizeBean get() {
    return Preconditions.checkNotNull(
        module.provideSdSizeBean(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SdSizeBean> create(SdSizeModule module) {
    return new SdSizeFactory(module);
  }
}
