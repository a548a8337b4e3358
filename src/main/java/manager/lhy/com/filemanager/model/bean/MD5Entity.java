/*
 * Holds one scan target and moves it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order (MD5, response, apkFile,
 * applicationInfo, scanState), or each read picks up the wrong value.
 */
package manager.lhy.com.filemanager.model.bean;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A scanned app or file with its MD5, its virus report and its scan state; passed between the
 * scan screens as a Parcelable.
 */
public class MD5Entity implements Parcelable {

    private String MD5;
    private VirusResponse response;
    private String apkFile;
    private ApplicationInfo applicationInfo;
    private ScanState scanState;

    public MD5Entity() {
    }

    protected MD5Entity(Parcel in) {
        MD5 = in.readString();
        // The report travels by Java serialization, so VirusResponse must be Serializable. A null
        // report is written and read back as null.
        response = (VirusResponse) in.readSerializable();
        apkFile = in.readString();
        // ApplicationInfo's class loader is passed so that the framework Parcelable can be rebuilt
        // on the reading side.
        applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        String state = in.readString();
        // The enum is sent by name, and null stays null. A name that is not in ScanState makes
        // valueOf throw IllegalArgumentException.
        scanState = state == null ? null : ScanState.valueOf(state);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MD5);
        dest.writeSerializable(response);
        dest.writeString(apkFile);
        dest.writeParcelable(applicationInfo, flags);
        // Writing the name rather than the ordinal keeps the parcel independent of the order of
        // the enum's constants.
        dest.writeString(scanState == null ? null : scanState.name());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR. newArray lets the framework build typed
     * arrays.
     */
    public static final Creator<MD5Entity> CREATOR = new Creator<MD5Entity>() {
        @Override
        public MD5Entity createFromParcel(Parcel in) {
            return new MD5Entity(in);
        }

        @Override
        public MD5Entity[] newArray(int size) {
            return new MD5Entity[size];
        }
    };

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public VirusResponse getResponse() {
        return response;
    }

    public void setResponse(VirusResponse response) {
        this.response = response;
    }

    public String getApkFile() {
        return apkFile;
    }

    public void setApkFile(String apkFile) {
        this.apkFile = apkFile;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void setScanState(ScanState scanState) {
        this.scanState = scanState;
    }
}
