/*
 * Parcelable bundle of string identifiers that locate one image within a study and series. The
 * constructor fills the five study and series keys. The raw key and image uuid start as null and
 * are filled later through their setters. writeToParcel and the Parcel constructor must write and
 * read all seven fields in the same order. CREATOR is the hook Android uses to rebuild instances
 * from a Parcel.
 */
package cn.quaderex.utils.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 定位某张图片刷新
 */
public class LocationImageUpdate implements Parcelable {
    /**
     * A study key kept separate from studyUuid; it is the first field in the parcel order.
     */
    private String pntStudyUuid;
    //	序列id
    private String seriesId;
    //	序列uuid
    private String seriesUuid;
    //	医院号码
    private String hosptialCode;
    //	检查号
    private String studyUuid;
    //	当前图片raw_key
    private String rawKey;
    //	当前图片uuid
    private String imageUuid;

    public LocationImageUpdate(String pntStudyUuid, String seriesId, String seriesUuid, String hosptialCode, String studyUuid) {
        this.pntStudyUuid = pntStudyUuid;
        this.seriesId = seriesId;
        this.seriesUuid = seriesUuid;
        this.hosptialCode = hosptialCode;
        this.studyUuid = studyUuid;
    }

    public String getPntStudyUuid() {
        return pntStudyUuid;
    }

    public void setPntStudyUuid(String pntStudyUuid) {
        this.pntStudyUuid = pntStudyUuid;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesUuid() {
        return seriesUuid;
    }

    public void setSeriesUuid(String seriesUuid) {
        this.seriesUuid = seriesUuid;
    }

    public String getHosptialCode() {
        return hosptialCode;
    }

    public void setHosptialCode(String hosptialCode) {
        this.hosptialCode = hosptialCode;
    }

    public String getStudyUuid() {
        return studyUuid;
    }

    public void setStudyUuid(String studyUuid) {
        this.studyUuid = studyUuid;
    }

    public String getRawKey() {
        return rawKey;
    }

    public void setRawKey(String rawKey) {
        this.rawKey = rawKey;
    }

    public String getImageUuid() {
        return imageUuid;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }

    /**
     * No file descriptors are written, so 0 is the only content flag returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the parcel layout. writeString accepts null, so rawKey
        // and imageUuid may still be unset here.
        dest.writeString(pntStudyUuid);
        dest.writeString(seriesId);
        dest.writeString(seriesUuid);
        dest.writeString(hosptialCode);
        dest.writeString(studyUuid);
        dest.writeString(rawKey);
        dest.writeString(imageUuid);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; any reordering would
     * silently shift values into the wrong fields.
     */
    protected LocationImageUpdate(Parcel in) {
        pntStudyUuid = in.readString();
        seriesId = in.readString();
        seriesUuid = in.readString();
        hosptialCode = in.readString();
        studyUuid = in.readString();
        rawKey = in.readString();
        imageUuid = in.readString();
    }

    public static final Creator<LocationImageUpdate> CREATOR = new Creator<LocationImageUpdate>() {
        @Override
        public LocationImageUpdate createFromParcel(Parcel in) {
            return new LocationImageUpdate(in);
        }

        @Override
        public LocationImageUpdate[] newArray(int size) {
            // Returns an array of nulls sized for Parcelable array unmarshalling.
            return new LocationImageUpdate[size];
        }
    };
}
