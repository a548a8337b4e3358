/*
 * With only a getter, md5 stays null unless parsing fills it.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * Server answer after a file upload for a virus scan.
 */
public class PostFileResponse {

    private String md5;

    public String getMd5() {
        return md5;
    }
}
