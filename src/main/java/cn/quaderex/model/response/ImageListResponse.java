/*
 * Models a response carrying a list of image records, each pairing type, time and identifier
 * strings with an ImageResultBean of four more strings. Both nested types implement Parcelable and
 * Serializable, so they can travel through an Android Parcel or through Java serialization. In
 * each type, writeToParcel and the Parcel constructor handle the fields in the same fixed order,
 * and the entity hands its nested bean to writeParcelable and readParcelable. The toString methods
 * nest, so printing the response prints every entity and its bean.
 */
package cn.quaderex.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.quaderex.okhttp.entity.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ImageListResponse extends BaseResponse {

    private List<ImageListEntity> result;

    public List<ImageListEntity> getResult() {
        return result;
    }

    public void setResult(List<ImageListEntity> result) {
        this.result = result;
    }

    /**
     * The list text comes from List.toString, which calls each entity's toString in turn; a null
     * list prints as null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"result\": \"" + result +
                '}';
    }

    /**
     * Java serialization works field by field and needs imageResult's type to be Serializable too,
     * which ImageResultBean is; the Parcel path instead goes through writeToParcel and CREATOR.
     */
    public static class ImageListEntity implements Parcelable, Serializable {

        private String imageType;
        private String imageTime;
        private String rawKey;
        private String imageUuid;
        private ImageResultBean imageResult;

        public String getImageType() {
            return imageType;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public String getImageTime() {
            return imageTime;
        }

        public void setImageTime(String imageTime) {
            this.imageTime = imageTime;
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

        @Override
        public String toString() {
            return "{" +
                    "\"imageType\": \"" + imageType +
                    "\", \"imageTime\": \"" + imageTime +
                    "\", \"rawKey\": \"" + rawKey +
                    "\", \"imageUuid\": \"" + imageUuid +
                    "\", \"imageResult\": \"" + imageResult +
                    '}';
        }

        public ImageResultBean getImageResult() {
            return imageResult;
        }

        public void setImageResult(ImageResultBean imageResult) {
            this.imageResult = imageResult;
        }

        /**
         * Returns 0 because no field is a file descriptor, the only special content this flag
         * reports.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A Parcel stores values by position, so the Parcel constructor must read in exactly this
         * order; swapping two writes would, for example, put imageTime into imageType.
         * writeParcelable records the bean's class name before its data, and a null bean is
         * written as a null marker and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imageType);
            dest.writeString(this.imageTime);
            dest.writeString(this.rawKey);
            dest.writeString(this.imageUuid);
            dest.writeParcelable(this.imageResult, flags);
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit default constructor, so this
         * explicit one keeps new ImageListEntity() available, with every field null.
         */
        public ImageListEntity() {
        }

        protected ImageListEntity(Parcel in) {
            this.imageType = in.readString();
            this.imageTime = in.readString();
            this.rawKey = in.readString();
            this.imageUuid = in.readString();
            // The class loader lets readParcelable resolve the class name written by
            // writeParcelable and find ImageResultBean's CREATOR.
            this.imageResult = in.readParcelable(ImageResultBean.class.getClassLoader());
        }

        /**
         * Android looks up this public static field named CREATOR to rebuild entities from a
         * Parcel; newArray only allocates an array of the requested size filled with nulls.
         */
        public static final Parcelable.Creator<ImageListEntity> CREATOR = new Parcelable.Creator<ImageListEntity>() {
            @Override
            public ImageListEntity createFromParcel(Parcel source) {
                return new ImageListEntity(source);
            }

            @Override
            public ImageListEntity[] newArray(int size) {
                return new ImageListEntity[size];
            }
        };

        /**
         * Has no nested objects, so it parcels through writeString and readString alone.
         */
        public static class ImageResultBean implements Parcelable, Serializable {

            private String dicom;
            private String jpeg;
            private String json;
            private String raw;

            public String getDicom() {
                return dicom;
            }

            public void setDicom(String dicom) {
                this.dicom = dicom;
            }

            public String getJpeg() {
                return jpeg;
            }

            public void setJpeg(String jpeg) {
                this.jpeg = jpeg;
            }

            public String getJson() {
                return json;
            }

            public void setJson(String json) {
                this.json = json;
            }

            public String getRaw() {
                return raw;
            }

            public void setRaw(String raw) {
                this.raw = raw;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order dicom, jpeg, json, raw must match the reads in the Parcel constructor
             * below.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.dicom);
                dest.writeString(this.jpeg);
                dest.writeString(this.json);
                dest.writeString(this.raw);
            }

            public ImageResultBean() {
            }

            protected ImageResultBean(Parcel in) {
                this.dicom = in.readString();
                this.jpeg = in.readString();
                this.json = in.readString();
                this.raw = in.readString();
            }

            public static final Parcelable.Creator<ImageResultBean> CREATOR = new Parcelable.Creator<ImageResultBean>() {
                @Override
                public ImageResultBean createFromParcel(Parcel source) {
                    return new ImageResultBean(source);
                }

                @Override
                public ImageResultBean[] newArray(int size) {
                    return new ImageResultBean[size];
                }
            };

            /**
             * Values are inserted as-is; with dicom set to a and the rest null, the text begins
             * {"dicom": "a", "jpeg": "null".
             */
            @Override
            public String toString() {
                return "{" +
                        "\"dicom\": \"" + dicom +
                        "\", \"jpeg\": \"" + jpeg +
                        "\", \"json\": \"" + json +
                        "\", \"raw\": \"" + raw +
                        "\"}";
            }
        }
    }
}
