/*
 * Has only getters and no constructor taking values, so its fields stay 0 or null unless a
 * deserializer fills them by reflection.
 */
package manager.lhy.com.filemanager.model.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A virus report for one file (the layout of a VirusTotal file report).
 */
public class VirusResponse implements Serializable {

    private String md5;
    private String resource;
    private int response_code;
    private int positives;
    /**
     * getScans hands out this map itself, so a caller's changes show up in this object.
     */
    private HashMap<String, Scans> scans;

    public String getMd5() {
        return md5;
    }

    public String getResource() {
        return resource;
    }

    public int getResponse_code() {
        return response_code;
    }

    public int getPositives() {
        return positives;
    }

    public HashMap<String, Scans> getScans() {
        return scans;
    }
}
