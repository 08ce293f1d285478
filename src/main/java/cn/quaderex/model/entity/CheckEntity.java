/*
 * Pairs a type string with a selection flag and makes the pair parcelable. writeToParcel writes
 * the string and then the flag as one byte, and the Parcel constructor, reached through CREATOR,
 * reads them back in that order.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckEntity implements Parcelable {
    private String type;
    private boolean isSelect;

    public CheckEntity(String type,boolean isSelect){
        this.type = type;
        this.isSelect = isSelect;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        // Prints, for example, CheckEntity{type='x', select=true}; a null type prints as 'null'.
        return "CheckEntity{" +
                "type='" + type + '\'' +
                ", select=" + isSelect +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        // Parcel has no boolean write here, so the flag goes in as byte 1 for true and 0 for
        // false.
        parcel.writeByte((byte) (isSelect ? 1 : 0));
    }

    protected CheckEntity(Parcel parcel) {
        type = parcel.readString();
        // Any nonzero byte reads as true, so the 1 written for true comes back as true and 0 as
        // false.
        isSelect = parcel.readByte() != 0;
    }

    public static final Creator<CheckEntity> CREATOR = new Creator<CheckEntity>() {
        @Override
        public CheckEntity createFromParcel(Parcel parcel) {
            return new CheckEntity(parcel);
        }

        @Override
        public CheckEntity[] newArray(int i) {
            return new CheckEntity[i];
        }
    };
}
