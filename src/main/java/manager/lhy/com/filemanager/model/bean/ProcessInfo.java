/*
 * Record of one running app. It moves between screens as a Parcelable and is written to storage
 * with Java serialization. Both forms carry the same four fields, and writeToParcel and the Parcel
 * constructor must keep the order appName, packName, memSize, checked. After either trip,
 * getAppIcon returns null until setAppIcon is called again.
 */
package manager.lhy.com.filemanager.model.bean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A running app for the memory boost: name, package, private memory in bytes and whether it is
 * checked. It is passed as a Parcelable and stored in the ignore list as a Serializable; the icon
 * goes with neither.
 */
public class ProcessInfo implements Parcelable, Serializable {

    private String appName;
    private String packName;
    private long memSize;
    private boolean checked;
    /**
     * transient keeps the Drawable, which is not Serializable, out of Java serialization so that
     * writing the object does not fail.
     */
    private transient Drawable appIcon;

    /**
     * Used when the fields are filled by setters; Java deserialization does not call it.
     */
    public ProcessInfo() {
    }

    protected ProcessInfo(Parcel in) {
        appName = in.readString();
        packName = in.readString();
        memSize = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packName);
        dest.writeLong(memSize);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing in the parcel is a file descriptor.
        return 0;
    }

    /**
     * Required public static CREATOR, through which the framework rebuilds single objects and
     * arrays.
     */
    public static final Creator<ProcessInfo> CREATOR = new Creator<ProcessInfo>() {
        @Override
        public ProcessInfo createFromParcel(Parcel in) {
            return new ProcessInfo(in);
        }

        @Override
        public ProcessInfo[] newArray(int size) {
            return new ProcessInfo[size];
        }
    };

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public long getMemSize() {
        return memSize;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
