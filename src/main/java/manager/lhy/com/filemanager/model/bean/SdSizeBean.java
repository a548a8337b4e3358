/*
 * Two float figures with plain accessors. Used space is not stored; it would be sdTotal minus
 * sdAvaliable, for example 64.0 - 20.5 = 43.5.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * Total and available size of the storage, in GB.
 */
public class SdSizeBean {

    private float sdTotal;
    private float sdAvaliable;

    public float getSdTotal() {
        return sdTotal;
    }

    public void setSdTotal(float sdTotal) {
        this.sdTotal = sdTotal;
    }

    public float getSdAvaliable() {
        return sdAvaliable;
    }

    public void setSdAvaliable(float sdAvaliable) {
        this.sdAvaliable = sdAvaliable;
    }
}
