/*
 * Only getters exist, so result stays null unless parsing fills it. An empty or null list holds no
 * report to read.
 */
package manager.lhy.com.filemanager.model.bean;

import java.util.List;

/**
 * Envelope of the virus-lookup server's answer: {"result":[{"result":"<report JSON>"}]}. The inner
 * result is the text of a VirusResponse.
 */
public class LocalHostResponse {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /**
     * Static nested class, so each list entry can be built without an outer instance.
     */
    public static class Result {
        private String result;

        public String getResult() {
            return result;
        }
    }
}
