/*
 * Carries a camera flag, a microphone flag and a room number between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, two flag
 * bytes then the string, or values land in the wrong fields; CREATOR is what Android uses to
 * rebuild an instance from a Parcel.
 */
package cn.quaderex.feitu.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoParams implements Parcelable {
    private boolean isCamera;
    private boolean isMIC;
    private String roomNum;

    public VideoParams(boolean isCamera, boolean isMIC, String roomNum) {
        this.isCamera = isCamera;
        this.isMIC = isMIC;
        this.roomNum = roomNum;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public boolean isMIC() {
        return isMIC;
    }

    public void setMIC(boolean MIC) {
        isMIC = MIC;
    }

    public VideoParams() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as one byte each, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMIC ? (byte) 1 : (byte) 0);
        dest.writeString(this.roomNum);
    }

    protected VideoParams(Parcel in) {
        this.isCamera = in.readByte() != 0;
        this.isMIC = in.readByte() != 0;
        this.roomNum = in.readString();
    }

    public static final Creator<VideoParams> CREATOR = new Creator<VideoParams>() {
        @Override
        public VideoParams createFromParcel(Parcel source) {
            return new VideoParams(source);
        }

        @Override
        public VideoParams[] newArray(int size) {
            return new VideoParams[size];
        }
    };
}
