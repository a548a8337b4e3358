/*
 * Implements each hook BaseActivity requires with an empty body, so this screen sets no layout,
 * views, data or listeners.
 */
package manager.lhy.com.filemanager.view.activity;

import manager.lhy.com.filemanager.base.BaseActivity;

public class UnlockActtivity extends BaseActivity{
    @Override
    protected void onCreate()
    {

    }

    @Override
    protected void initView()
    {

    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initListener()
    {

    }
}
