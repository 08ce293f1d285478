/*
 * Serializable holder for one decoded QR result, which DecodeInfoUtils fills. typekey records
 * which marker matched; for accessionNumber, studyUid and applyId, typeValue carries that
 * parameter's value. The "key" branch sets hospitalCode, studyDate and pntStudyUuid, and the "stm"
 * branch sets only stm. The other fields stay null. Because it is Serializable, it can be put into
 * an Intent extra or a Bundle.
 */
package cn.quaderex.decode;

import java.io.Serializable;

public class QrCodeEntity implements Serializable {
    private String typekey;
    private String typeValue;
    private String hospitalCode;
    private String studyDate;
    private String pntStudyUuid;
    private String stm;

    public QrCodeEntity(){}


    /**
     * Leaves typekey and typeValue null, so callers set typekey afterwards, as DecodeInfoUtils
     * does.
     */
    public QrCodeEntity(String hospitalCode, String studyDate, String pntStudyUuid, String stm) {
        this.hospitalCode = hospitalCode;
        this.studyDate = studyDate;
        this.pntStudyUuid = pntStudyUuid;
        this.stm = stm;
    }

    /**
     * Sets all six fields at once, including the type key and its value.
     */
    public QrCodeEntity(String hospitalCode, String studyDate, String pntStudyUuid, String stm,
                        String typekey, String typeValue) {
        this.hospitalCode = hospitalCode;
        this.studyDate = studyDate;
        this.pntStudyUuid = pntStudyUuid;
        this.stm = stm;
        this.typekey = typekey;
        this.typeValue = typeValue;
    }

    public String getTypekey() {
        return typekey;
    }

    public void setTypekey(String typekey) {
        this.typekey = typekey;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public String getPntStudyUuid() {
        return pntStudyUuid;
    }

    public void setPntStudyUuid(String pntStudyUuid) {
        this.pntStudyUuid = pntStudyUuid;
    }

    public String getStm() {
        return stm;
    }

    public void setStm(String stm) {
        this.stm = stm;
    }

    /**
     * Prints every field, including any that are null, which helps when logging a decoded scan.
     */
    @Override
    public String toString() {
        return "QrCodeEntity{" +
                "typekey='" + typekey + "'" +
                ",typeValue='" + typeValue + "'" +
                ",hospitalCode='" + hospitalCode + '\'' +
                ", studyDate='" + studyDate + '\'' +
                ", pntStudyUuid='" + pntStudyUuid + '\'' +
                ", stm='" + stm + '\'' +
                '}';
    }
}
