/*
 * Immutable card description. All four values are fixed by the constructor and only read back.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * A recommendation card shown after a job: icon, title and text resources and the screen it opens.
 */
public class RecommendBean {

    private int imageID;
    /**
     * tv1_id and tv2_id are int resource references, not strings, so the reader resolves the text.
     */
    private int tv1_id;
    private int tv2_id;
    /**
     * A raw Class, so any activity class can be stored; starting it is left to the caller.
     */
    private Class activityclass;

    public RecommendBean(int imageID, int tv1_id, int tv2_id, Class activityclass) {
        this.imageID = imageID;
        this.tv1_id = tv1_id;
        this.tv2_id = tv2_id;
        this.activityclass = activityclass;
    }

    public int getImageID() {
        return imageID;
    }

    public int getTv1_id() {
        return tv1_id;
    }

    public int getTv2_id() {
        return tv2_id;
    }

    public Class getActivityclass() {
        return activityclass;
    }
}
