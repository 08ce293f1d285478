/*
 * A Parcelable study summary that Android can flatten into a Parcel and rebuild. Its seventeen
 * fields have the same names and types as the matching study fields in SeriesEntity. writeToParcel
 * writes them in one fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in exactly that order. The order shared by those two methods is the whole wire format.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyHistoryBean implements Parcelable {

    /**
     * Fields are declared in alphabetical order, the same order used by writeToParcel and the
     * Parcel constructor. Keeping all three in step makes a missed field easy to spot.
     */
    private String clinicId; // 门诊号
    private int favor;//收藏：1已收藏 0未收藏
    private int ftFilm;//云胶片:1存在，0不存在
    private int ftReport;//云报告:1存在，0不存在
    private String hospitalCode;
    private String hospitalName;
    private String modality;//设备
    private int pacsReport;//医院报告:1存在，0不存在
    private String patAge;//年龄
    private String patGender;//性别
    private String patName;//患者名字
    private String patNo;
    private String pntStudyUuid;
    private String studyId;// 检查ID
    private String studyNo;//检查号
    private String studyTime; //检查日期
    private String studyUuid;//检查UUID

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public int getFtFilm() {
        return ftFilm;
    }

    public void setFtFilm(int ftFilm) {
        this.ftFilm = ftFilm;
    }

    public int getFtReport() {
        return ftReport;
    }

    public void setFtReport(int ftReport) {
        this.ftReport = ftReport;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public int getPacsReport() {
        return pacsReport;
    }

    public void setPacsReport(int pacsReport) {
        this.pacsReport = pacsReport;
    }

    public String getPatAge() {
        return patAge;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public String getPatGender() {
        return patGender;
    }

    public void setPatGender(String patGender) {
        this.patGender = patGender;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getPatNo() {
        return patNo;
    }

    public void setPatNo(String patNo) {
        this.patNo = patNo;
    }

    public String getPntStudyUuid() {
        return pntStudyUuid;
    }

    public void setPntStudyUuid(String pntStudyUuid) {
        this.pntStudyUuid = pntStudyUuid;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getStudyNo() {
        return studyNo;
    }

    public void setStudyNo(String studyNo) {
        this.studyNo = studyNo;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getStudyUuid() {
        return studyUuid;
    }

    public void setStudyUuid(String studyUuid) {
        this.studyUuid = studyUuid;
    }

    /**
     * Public constructor for building an instance through the setters; it leaves Strings null and
     * ints 0.
     */
    public StudyHistoryBean() {

    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 4 ints and 13 strings in a fixed sequence. Parcel stores no field names, so the
     * reader must call readInt and readString in exactly this order. If a new int were written
     * after favor but not read back, ftFilm would receive it and every later field would shift by
     * one. Null strings come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clinicId);
        dest.writeInt(this.favor);
        dest.writeInt(this.ftFilm);
        dest.writeInt(this.ftReport);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.modality);
        dest.writeInt(this.pacsReport);
        dest.writeString(this.patAge);
        dest.writeString(this.patGender);
        dest.writeString(this.patName);
        dest.writeString(this.patNo);
        dest.writeString(this.pntStudyUuid);
        dest.writeString(this.studyId);
        dest.writeString(this.studyNo);
        dest.writeString(this.studyTime);
        dest.writeString(this.studyUuid);
    }

    /**
     * Mirrors writeToParcel call for call. It is protected, so rebuilding from a parcel normally
     * goes through CREATOR.
     */
    protected StudyHistoryBean(Parcel in) {
        this.clinicId = in.readString();
        this.favor = in.readInt();
        this.ftFilm = in.readInt();
        this.ftReport = in.readInt();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.modality = in.readString();
        this.pacsReport = in.readInt();
        this.patAge = in.readString();
        this.patGender = in.readString();
        this.patName = in.readString();
        this.patNo = in.readString();
        this.pntStudyUuid = in.readString();
        this.studyId = in.readString();
        this.studyNo = in.readString();
        this.studyTime = in.readString();
        this.studyUuid = in.readString();
    }

    /**
     * Android's Parcelable mechanism finds this field by name, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<StudyHistoryBean> CREATOR = new Parcelable.Creator<StudyHistoryBean>() {
        @Override
        public StudyHistoryBean createFromParcel(Parcel source) {
            return new StudyHistoryBean(source);
        }

        @Override
        public StudyHistoryBean[] newArray(int size) {
            return new StudyHistoryBean[size];
        }
    };
}
