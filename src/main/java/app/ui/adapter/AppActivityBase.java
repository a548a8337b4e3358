package app.ui.adapter;

/**
 * 应用Activity的基类
 */
public class AppActivityBase extends BaseActivity2 {

}
