/*
 * A Serializable holder for the study and series fields the web page sends when it asks to open
 * the image viewer. Gson fills the fields by name, so each field name must match its JSON key
 * exactly. Getters feed the Intent extras, and toString is used for logging.
 */
package cn.quaderex.feitu.activity.pacs;

import java.io.Serializable;

public class PacsEntity implements Serializable {
    private String hospitalCode;

    private String hospitalName;

    /**
     * The key is matched as all-lowercase "studyuuid", unlike the camel-case seriesUuid, so
     * renaming either field changes which JSON key is read.
     */
    private String studyuuid;

    private String seriesId;

    private String seriesUuid;

    private String patName;

    private String patGender;

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getStudyuuid() {
        return studyuuid;
    }

    public void setStudyuuid(String studyuuid) {
        this.studyuuid = studyuuid;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getPatGender() {
        return patGender;
    }

    public void setPatGender(String patGender) {
        this.patGender = patGender;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getSeriesUuid() {
        return seriesUuid;
    }

    public void setSeriesUuid(String seriesUuid) {
        this.seriesUuid = seriesUuid;
    }

    /**
     * Prints every field, including patient name and gender, so whatever it is logged to receives
     * that personal data.
     */
    @Override
    public String toString() {
        return "PacsEntity{" +
                "hospitalCode='" + hospitalCode + '\'' +
                ", studyuuid='" + studyuuid + '\'' +
                ", seriesId='" + seriesId + '\'' +
                ", seriesUuid='" + seriesUuid + '\'' +
                ", patName='" + patName + '\'' +
                ", patGender='" + patGender + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                '}';
    }
}
