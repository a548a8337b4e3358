/*
 * Holder with getters only and no constructor or setters; the snake_case field names are kept as
 * they stand.
 */
package manager.lhy.com.filemanager.model.bean;

import java.util.List;

/**
 * One entry of the remote ad config: the country it is for, the hours (start exclusive, end
 * inclusive) in which cloud dialogs may show, and the ad limits per day since install.
 */
public class CodeBean {

    private String country;
    private int start_time;
    private int end_time;
    /**
     * Defaults to null when nothing fills it, so callers must check before iterating.
     */
    private List<AdCountBean> ad_count;

    public String getCountry() {
        return country;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public List<AdCountBean> getAd_count() {
        return ad_count;
    }
}
