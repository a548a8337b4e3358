/*
 * There are no setters, so values come only from Gson filling the fields by reflection. A key
 * missing from the JSON leaves its field at 0 or false.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * One day's ad limits from the remote ad config (read by Gson; the JSON keys are the field names).
 */
public class AdCountBean {

    private int home;
    private int exit_;
    private int apply_theme;
    private int inapp;
    private int unlock_;
    private int exitlock_;
    private int dialog_;
    private int dialog_time_;
    private int totle;
    private boolean dialog_need_ad;

    public int getHome() {
        return home;
    }

    /**
     * Getter names mirror the field names, trailing underscores included.
     */
    public int getExit_() {
        return exit_;
    }

    public int getApply_theme() {
        return apply_theme;
    }

    public int getInapp() {
        return inapp;
    }

    public int getUnlock_() {
        return unlock_;
    }

    public int getExitlock_() {
        return exitlock_;
    }

    public int getDialog_() {
        return dialog_;
    }

    public int getDialog_time_() {
        return dialog_time_;
    }

    public int getTotle() {
        return totle;
    }

    public boolean isDialog_need_ad() {
        return dialog_need_ad;
    }
}
