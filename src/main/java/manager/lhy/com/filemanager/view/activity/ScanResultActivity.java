/*
 * Activity whose four BaseActivity hooks are all empty, so it adds no views, data or listeners of
 * its own.
 */
package manager.lhy.com.filemanager.view.activity;

import manager.lhy.com.filemanager.base.BaseActivity;

public class  ScanResultActivity extends BaseActivity {

    @Override
    protected void onCreate() {
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
