/*
 * Serializable with only a getter, so result stays null unless parsing or deserialization fills
 * it.
 */
package manager.lhy.com.filemanager.model.bean;

import java.io.Serializable;

/**
 * One engine's verdict in a virus report.
 */
public class Scans implements Serializable {

    private String result;

    public String getResult() {
        return result;
    }
}
