package app.ui.adapter;

import manager.lhy.com.filemanager.base.BaseActivity;

/**
 * 应用Activity的基类
 */
public abstract class AppActivityBase extends BaseActivity {

}
