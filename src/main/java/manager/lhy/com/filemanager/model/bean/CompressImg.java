/*
 * Entity holding a nullable Long key, a path and a flag, read and written by CompressImgDao.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * greenDAO entity (table "COMPRESS_IMG"). An image that has already been compressed, so it is not
 * offered again.
 */
public class CompressImg {

    /**
     * Null until inserted; CompressImgDao then sets it to the new row id and treats null as having
     * no key yet.
     */
    private Long id;
    private String imgPath;
    private boolean isCompress;

    public CompressImg(Long id, String imgPath, boolean isCompress) {
        this.id = id;
        this.imgPath = imgPath;
        this.isCompress = isCompress;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * The getIs/setIs pair is what CompressImgDao calls for the isCompress property.
     */
    public boolean getIsCompress() {
        return isCompress;
    }

    public void setIsCompress(boolean isCompress) {
        this.isCompress = isCompress;
    }
}
