/*
 * Holds the criteria for a report search. For most text fields the getters turn null into an empty
 * string, and unset or blank dates into today's date, so code that reads them needs no null checks
 * for those values. setModality turns a slash-separated modality list into a comma-separated one
 * on the way in. Like the report bean this is a Parcelable: writeToParcel and the Parcel
 * constructor, reached through CREATOR, must handle the fifteen fields in the same order,
 * including the CheckEntity list.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Search implements Parcelable {
    private String hospitalCode = "";
    private String patNo = "";
    private String studyNo = "";
    private String patName = "";
    private String clinicId = "";
    private String clinicSource = "";
    /**
     * Unlike the other text fields this one starts as null, but getModality returns an empty
     * string in that case.
     */
    private String modality;
    private String beginDate = "" ;
    private String endDate = "";
    /**
     * The index fields are plain ints that start at 0; nothing in this class derives them from, or
     * checks them against, the other fields.
     */
    private int hospitalIndex = 0;
    private int patSourceIndex = 0;
    private int pacsStatusIndex = 0;
    private String hospitalName = "";
    private List<CheckEntity> modalityList;
    /**
     * Starts at -1 while pacsStatusIndex starts at 0; the two are set separately and nothing here
     * keeps them in step.
     */
    private int pacsStatus = -1;

    public Search(){};

    public int getPacsStatus() {
        return pacsStatus;
    }

    public void setPacsStatus(int pacsStatus) {
        this.pacsStatus = pacsStatus;
    }

    public int getPacsStatusIndex() {
        return pacsStatusIndex;
    }

    public void setPacsStatusIndex(int pacsStatusIndex) {
        this.pacsStatusIndex = pacsStatusIndex;
    }

    public Search(String hospitalCode, String patNo, String studyNo, String patName, String clinicId,
                  String clinicSource, String modality, List<CheckEntity> modalityList,
                  String beginDate, String endDate,
                  int hospitalIndex, int patSourceIndex,
                  String hospitalName) {
        // Sets every field except pacsStatusIndex and pacsStatus, which keep 0 and -1. modality is
        // assigned directly, so slashes are not converted as they are in setModality, and the list
        // reference is kept as given, so later changes to the caller's list show up here.
        this.hospitalCode = hospitalCode;
        this.patNo = patNo;
        this.studyNo = studyNo;
        this.patName = patName;
        this.clinicId = clinicId;
        this.clinicSource = clinicSource;
        this.modality = modality;
        this.modalityList = modalityList;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.hospitalIndex = hospitalIndex;
        this.patSourceIndex = patSourceIndex;
        this.hospitalName = hospitalName;
    }

    public String getStudyNo() {
        // Unlike the other String getters, this returns the field as stored, so it gives null
        // after setStudyNo(null).
        return studyNo;
    }


    public void setStudyNo(String studyNo) {
        this.studyNo = studyNo;
    }

    public int getHospitalIndex() {
        return hospitalIndex;
    }

    public void setHospitalIndex(int hospitalIndex) {
        this.hospitalIndex = hospitalIndex;
    }

    public int getPatSourceIndex() {
        return patSourceIndex;
    }

    public void setPatSourceIndex(int patSourceIndex) {
        this.patSourceIndex = patSourceIndex;
    }

    public void setModality(String modality) {
        // Null or empty input is stored unchanged; anything else has every slash replaced by a
        // comma, so "CT/MR" is stored as "CT,MR".
        if (TextUtils.isEmpty(modality)) {
            this.modality = modality;
        } else {
            this.modality = modality.replace('/',',');
        }
    }

    public List<CheckEntity> getModalityList() {
        return modalityList;
    }

    public void setModalityList(List<CheckEntity> modalityList) {
        this.modalityList = modalityList;
    }

    public String getModality() {
        return (modality == null) ? "" : modality;
    }

    public String getClinicSource() {
        return clinicSource == null ? "": clinicSource;
    }

    public void setClinicSource(String clinicSource) {
        this.clinicSource = clinicSource;
    }

    public String getPatName() {
        return patName == null ? "" : patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getPatNo() {
        return patNo == null ? "" : patNo;
    }

    public void setPatNo(String patNo) {
        this.patNo = patNo;
    }

    public String getBeginDate() {
        // Falls back to today's date from getCurrentTime when the field is null, empty or only
        // whitespace (for example "  " trims to length 0); otherwise the stored text is returned
        // untrimmed.
        if (beginDate == null) {
            return  getCurrentTime();
        }
        if (beginDate.trim().length() == 0) {
           return getCurrentTime();
        }
        return beginDate;
    }


    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        // Same fallback as getBeginDate, so with neither date set both getters return the same
        // current-date string.
        if (endDate == null) {
            return getCurrentTime();
        }
        if (endDate.trim().length() == 0) {
            return getCurrentTime();
        }
        return endDate;
    }

    public static String getCurrentTime(){
        // Uses the default calendar for the device. Calendar.MONTH counts from 0, hence the +1,
        // and no part is zero-padded, so the fifth of March ends in "-3-5" rather than "-03-05".
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) +1) + "-"
                +calendar.get(Calendar.DATE);

    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHospitalCode() {
        return hospitalCode == null ? "" : hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getClinicId() {
        return clinicId == null ? "" : clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getHospitalName() {
        return hospitalName == null ? "" : hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the getters, so an unset beginDate shows as empty here
        // even though getBeginDate would return today's date.
        return "Search{" +
                "hospitalCode='" + hospitalCode + '\'' +
                ", patNo='" + patNo + '\'' +
                ", studyNo='" + studyNo + '\'' +
                ", patName='" + patName + '\'' +
                ", clinicId='" + clinicId + '\'' +
                ", clinicSource='" + clinicSource + '\'' +
                ", modality='" + modality + '\'' +
                ", modalityList=" + modalityList +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", hospitalIndex=" + hospitalIndex +
                ", patSourceIndex=" + patSourceIndex +
                ", pacsStatusIndex=" +pacsStatusIndex +
                ", hospitalName='" + hospitalName + '\'' +
                ", pacsStatus=" + pacsStatus +
                '}';
    }

    protected Search(Parcel in) {
        // Reads values in the order writeToParcel writes them.
        hospitalCode = in.readString();
        patNo = in.readString();
        studyNo = in.readString();
        patName = in.readString();
        clinicId = in.readString();
        clinicSource = in.readString();
        modality = in.readString();
        // A new ArrayList is assigned before readList fills it, so modalityList is non-null after
        // unparcelling; CheckEntity's class loader is passed so the list's elements can be
        // rebuilt.
        modalityList = new ArrayList<>();
        in.readList(modalityList,CheckEntity.class.getClassLoader());
        beginDate = in.readString();
        endDate = in.readString();
        hospitalIndex = in.readInt();
        patSourceIndex = in.readInt();
        pacsStatusIndex = in.readInt();
        hospitalName = in.readString();
        pacsStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hospitalCode);
        dest.writeString(patNo);
        dest.writeString(studyNo);
        dest.writeString(patName);
        dest.writeString(clinicId);
        dest.writeString(clinicSource);
        dest.writeString(modality);
        // writeList passes each element through Parcel.writeValue, so the CheckEntity objects must
        // be a kind the Parcel can write.
        dest.writeList(modalityList);
        dest.writeString(beginDate);
        dest.writeString(endDate);
        dest.writeInt(hospitalIndex);
        dest.writeInt(patSourceIndex);
        dest.writeInt(pacsStatusIndex);
        dest.writeString(hospitalName);
        dest.writeInt(pacsStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unparcelling a Search; createFromParcel hands the
     * parcel to the protected constructor, and newArray returns an array with every slot null.
     */
    public static final Creator<Search> CREATOR = new Creator<Search>() {
        @Override
        public Search createFromParcel(Parcel in) {
            return new Search(in);
        }

        @Override
        public Search[] newArray(int size) {
            return new Search[size];
        }
    };
}
