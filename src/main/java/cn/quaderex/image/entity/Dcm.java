/*
 * Carries one locally stored image record: the study, series and image identifiers, the raw key,
 * the saved file and JSON paths, a length, a download type and a timestamp. DownloadLocalizerDcm
 * builds one through getDcm after unpacking a download and passes it to DcmDatabaseManager. TABLE
 * supplies the column-name strings for that storage. The class is Serializable, and every field is
 * public as well as reachable through getters and setters, so both styles of access touch the same
 * state.
 */
package cn.quaderex.image.entity;

import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.Date;

public class Dcm implements Serializable {

    public int id;
    public Date time;
    public String studyUid;
    public String seriesUid;
    public String imageUid;
    public String dcmSavePath;
    public String jsonSavePath;
    public String rawKey;

    public int seriesNumber;
    /**
     * DownloadLocalizerDcm fills this from the length of the downloaded archive, so it counts the
     * compressed bytes, not the extracted file.
     */
    public int fileLength;
    public int downloadType;
    /**
     * Type codes 2, 3 and 4. DownloadLocalizerDcm requests the types "2,3,4" together and stores
     * finished records with downloadType set to raw.
     */
    public static int jpeg = 2;
    public static int json = 3;
    public static int raw = 4;

    /**
     * Column names for the stored record; because it implements BaseColumns it also inherits the
     * _ID and _COUNT constants alongside its own "id" column.
     */
    public static final class TABLE implements BaseColumns {
        public static final String id = "id";
        public static final String time = "time";
        public static final String studyUid = "studyUid";
        public static final String seriesUid = "seriesUid";
        public static final String imageUid = "imageUid";
        public static final String dcmSavePath = "dcmSavePath";
        public static final String drawData = "drawData";
        public static final String jsonSavePath = "jsonSavePath";
        public static final String rawKey = "rawKey";
        public static final String seriesNumber = "seriesNumber";
        public static final String fileLength = "fileLength";
        public static final String downloadType = "downloadType";
    }

    public Dcm() {

    }

    /**
     * The last three parameters run fileLength, downloadType, seriesNumber, which differs from the
     * field order, so swapping two int arguments still compiles.
     */
    public Dcm(int id, Date time, String studyUid, String seriesUid,
               String imageUid, String dcmSavePath, String jsonSavePath,
               String rawKey, int fileLength, int downloadType,
               int seriesNumber) {
        super();
        this.id = id;
        this.time = time;
        this.studyUid = studyUid;
        this.seriesUid = seriesUid;
        this.imageUid = imageUid;
        this.dcmSavePath = dcmSavePath;
        this.jsonSavePath = jsonSavePath;
        this.rawKey = rawKey;
        this.fileLength = fileLength;
        this.downloadType = downloadType;
        this.seriesNumber = seriesNumber;
    }

    /**
     * Builds a record without an id, which stays at 0; imageId is stored as imageUid, and the
     * trailing int arguments keep the constructor's order of fileLength, downloadType,
     * seriesNumber.
     */
    public static Dcm getDcm(Date time, String studyUid, String seriesUid, String imageId, String dcmSavePath, String jsonSavePath, String rawKey, int fileLength, int downloadType, int seriesNumber) {
        Dcm dcm = new Dcm();
        dcm.setTime(time);
        dcm.setStudyUid(studyUid);
        dcm.setSeriesUid(seriesUid);
        dcm.setImageUid(imageId);
        dcm.setRawKey(rawKey);
        dcm.setDcmSavePath(dcmSavePath);
        dcm.setJsonSavePath(jsonSavePath);
        dcm.setSeriesNumber(seriesNumber);
        dcm.setDownloadType(downloadType);
        dcm.setFileLength(fileLength);
        return dcm;
    }

    public String getDcmSavePath() {
        return dcmSavePath;
    }

    public void setDcmSavePath(String dcmSavePath) {
        this.dcmSavePath = dcmSavePath;
    }

    public String getJsonSavePath() {
        return jsonSavePath;
    }

    public void setJsonSavePath(String jsonSavePath) {
        this.jsonSavePath = jsonSavePath;
    }

    public String getRawKey() {
        return rawKey;
    }

    public void setRawKey(String rawKey) {
        this.rawKey = rawKey;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getStudyUid() {
        return studyUid;
    }

    public void setStudyUid(String studyUid) {
        this.studyUid = studyUid;
    }

    public String getSeriesUid() {
        return seriesUid;
    }

    public void setSeriesUid(String seriesUid) {
        this.seriesUid = seriesUid;
    }

    public String getImageUid() {
        return imageUid;
    }

    public void setImageUid(String imageUid) {
        this.imageUid = imageUid;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getSeriesNumber() {
        return seriesNumber;
    }

    public void setSeriesNumber(int seriesNumber) {
        this.seriesNumber = seriesNumber;
    }
}
