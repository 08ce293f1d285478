/*
 * Holds one report record as a flat set of fifty-two text fields plus one integer status, with a
 * getter and setter for each and no validation, so every value passes through unchanged, null
 * included. A bean can be copied in memory with clone, printed as JSON-like text with toString,
 * and passed between Android components as a Parcelable. writeToParcel flattens the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Adding, removing or reordering a field therefore means changing writeToParcel and the
 * Parcel constructor together, and normally toString too.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implementing Cloneable is what lets clone reach Object.clone without it throwing, and Parcelable
 * obliges the class to supply CREATOR, describeContents and writeToParcel.
 */
public class PacsReportBean implements Parcelable,Cloneable {
    /**
     * Declaration order here matches the order used by toString, writeToParcel and the Parcel
     * constructor, which keeps the three easy to check against each other field by field.
     */
    private String adtDoctor;
    private String adtDoctorName;
    private String adtDoctorSign;
    private String adtESignature;
    private String adtTime;
    private String advice;
    private String applyDate;
    private String applyDept;
    private String applyDoctor;
    private String applyNote;
    private String attributes;
    private String chiefComplain;
    private String clinicDiagnosis;
    private String clinicId;
    private String clinicSource;
    private String conclusion;
    private String createTime;
    private String esignature;
    private String fee;
    private String finding;
    private String hisId;
    private String hospitalCode;
    private String instanceUuid;
    private String insuCard;
    private String modality;
    private String patAddr;
    private String patAge;
    private String patBed;
    private String patGender;
    private String patIdCard;
    private String patMarriage;
    private String patName;
    private String patNo;
    private String patPhone;
    private String patRoom;
    private String patSection;
    private String remark;
    private String rptDoctor;
    private String rptDoctorName;
    private String rptDoctorSign;
    private String rptESignature;
    private String rptTime;
    private String seriesUuid;
    /**
     * The only non-String field: it is 0 after the no-argument constructor, travels through the
     * parcel with writeInt and readInt, and is still wrapped in quotes by toString like the text
     * fields.
     */
    private int status;
    private String studyBodyPart;
    private String studyDoctorName;
    private String studyId;
    private String studyItem;
    private String studyNo;
    private String studyTime;
    private String studyType;
    private String treatItem;
    /**
     * Handled like every other field, so it is parcelled last and printed last by toString;
     * anything that logs toString output includes it.
     */
    private String token;

    /**
     * The getters and setters store and return references exactly as given; none trims, defaults
     * or rejects null, so a field that was never set, or was read back as null from a parcel,
     * comes out as null.
     */
    public String getAdtDoctor() {
        return adtDoctor;
    }

    public void setAdtDoctor(String adtDoctor) {
        this.adtDoctor = adtDoctor;
    }

    public String getAdtDoctorName() {
        return adtDoctorName;
    }

    public void setAdtDoctorName(String adtDoctorName) {
        this.adtDoctorName = adtDoctorName;
    }

    public String getAdtDoctorSign() {
        return adtDoctorSign;
    }

    public void setAdtDoctorSign(String adtDoctorSign) {
        this.adtDoctorSign = adtDoctorSign;
    }

    public String getAdtESignature() {
        return adtESignature;
    }

    public void setAdtESignature(String adtESignature) {
        this.adtESignature = adtESignature;
    }

    public String getAdtTime() {
        return adtTime;
    }

    public void setAdtTime(String adtTime) {
        this.adtTime = adtTime;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getApplyDept() {
        return applyDept;
    }

    public void setApplyDept(String applyDept) {
        this.applyDept = applyDept;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public void setApplyDoctor(String applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public String getApplyNote() {
        return applyNote;
    }

    public void setApplyNote(String applyNote) {
        this.applyNote = applyNote;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getChiefComplain() {
        return chiefComplain;
    }

    public void setChiefComplain(String chiefComplain) {
        this.chiefComplain = chiefComplain;
    }

    public String getClinicDiagnosis() {
        return clinicDiagnosis;
    }

    public void setClinicDiagnosis(String clinicDiagnosis) {
        this.clinicDiagnosis = clinicDiagnosis;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getClinicSource() {
        return clinicSource;
    }

    public void setClinicSource(String clinicSource) {
        this.clinicSource = clinicSource;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEsignature() {
        return esignature;
    }

    public void setEsignature(String esignature) {
        this.esignature = esignature;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getFinding() {
        return finding;
    }

    public void setFinding(String finding) {
        this.finding = finding;
    }

    public String getHisId() {
        return hisId;
    }

    public void setHisId(String hisId) {
        this.hisId = hisId;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public String getInsuCard() {
        return insuCard;
    }

    public void setInsuCard(String insuCard) {
        this.insuCard = insuCard;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getPatAddr() {
        return patAddr;
    }

    public void setPatAddr(String patAddr) {
        this.patAddr = patAddr;
    }

    public String getPatAge() {
        return patAge;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public String getPatBed() {
        return patBed;
    }

    public void setPatBed(String patBed) {
        this.patBed = patBed;
    }

    public String getPatGender() {
        return patGender;
    }

    public void setPatGender(String patGender) {
        this.patGender = patGender;
    }

    public String getPatIdCard() {
        return patIdCard;
    }

    public void setPatIdCard(String patIdCard) {
        this.patIdCard = patIdCard;
    }

    public String getPatMarriage() {
        return patMarriage;
    }

    public void setPatMarriage(String patMarriage) {
        this.patMarriage = patMarriage;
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

    public String getPatPhone() {
        return patPhone;
    }

    public void setPatPhone(String patPhone) {
        this.patPhone = patPhone;
    }

    public String getPatRoom() {
        return patRoom;
    }

    public void setPatRoom(String patRoom) {
        this.patRoom = patRoom;
    }

    public String getPatSection() {
        return patSection;
    }

    public void setPatSection(String patSection) {
        this.patSection = patSection;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRptDoctor() {
        return rptDoctor;
    }

    public void setRptDoctor(String rptDoctor) {
        this.rptDoctor = rptDoctor;
    }

    public String getRptDoctorName() {
        return rptDoctorName;
    }

    public void setRptDoctorName(String rptDoctorName) {
        this.rptDoctorName = rptDoctorName;
    }

    public String getRptDoctorSign() {
        return rptDoctorSign;
    }

    public void setRptDoctorSign(String rptDoctorSign) {
        this.rptDoctorSign = rptDoctorSign;
    }

    public String getRptESignature() {
        return rptESignature;
    }

    public void setRptESignature(String rptESignature) {
        this.rptESignature = rptESignature;
    }

    public String getRptTime() {
        return rptTime;
    }

    public void setRptTime(String rptTime) {
        this.rptTime = rptTime;
    }

    public String getSeriesUuid() {
        return seriesUuid;
    }

    public void setSeriesUuid(String seriesUuid) {
        this.seriesUuid = seriesUuid;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; no range is checked here.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStudyBodyPart() {
        return studyBodyPart;
    }

    public void setStudyBodyPart(String studyBodyPart) {
        this.studyBodyPart = studyBodyPart;
    }

    public String getStudyDoctorName() {
        return studyDoctorName;
    }

    public void setStudyDoctorName(String studyDoctorName) {
        this.studyDoctorName = studyDoctorName;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getStudyItem() {
        return studyItem;
    }

    public void setStudyItem(String studyItem) {
        this.studyItem = studyItem;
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

    public String getStudyType() {
        return studyType;
    }

    public void setStudyType(String studyType) {
        this.studyType = studyType;
    }

    public String getTreatItem() {
        return treatItem;
    }

    public void setTreatItem(String treatItem) {
        this.treatItem = treatItem;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Emits each field name as a quoted key followed by the value wrapped in double quotes,
        // entries separated by a comma and space, with the final token entry followed directly by
        // the closing brace. The text opens with the quoted class name and a colon rather than a
        // brace, so it reads like one member of a larger object. A null field prints as the word
        // null inside quotes, so an unset patName gives "patName": "null".
        return "\"PacsReportBean\": {"
                + "\"adtDoctor\": "
                + "\""+adtDoctor+"\""+", "
                + "\"adtDoctorName\": "
                + "\""+adtDoctorName+"\""+", "
                + "\"adtDoctorSign\": "
                + "\""+adtDoctorSign+"\""+", "
                + "\"adtESignature\": "
                + "\""+adtESignature+"\""+", "
                + "\"adtTime\": "
                + "\""+adtTime+"\""+", "
                + "\"advice\": "
                + "\""+advice+"\""+", "
                + "\"applyDate\": "
                + "\""+applyDate+"\""+", "
                + "\"applyDept\": "
                + "\""+applyDept+"\""+", "
                + "\"applyDoctor\": "
                + "\""+applyDoctor+"\""+", "
                + "\"applyNote\": "
                + "\""+applyNote+"\""+", "
                + "\"attributes\": "
                + "\""+attributes+"\""+", "
                + "\"chiefComplain\": "
                + "\""+chiefComplain+"\""+", "
                + "\"clinicDiagnosis\": "
                + "\""+clinicDiagnosis+"\""+", "
                + "\"clinicId\": "
                + "\""+clinicId+"\""+", "
                + "\"clinicSource\": "
                + "\""+clinicSource+"\""+", "
                + "\"conclusion\": "
                + "\""+conclusion+"\""+", "
                + "\"createTime\": "
                + "\""+createTime+"\""+", "
                + "\"esignature\": "
                + "\""+esignature+"\""+", "
                + "\"fee\": "
                + "\""+fee+"\""+", "
                + "\"finding\": "
                + "\""+finding+"\""+", "
                + "\"hisId\": "
                + "\""+hisId+"\""+", "
                + "\"hospitalCode\": "
                + "\""+hospitalCode+"\""+", "
                + "\"instanceUuid\": "
                + "\""+instanceUuid+"\""+", "
                + "\"insuCard\": "
                + "\""+insuCard+"\""+", "
                + "\"modality\": "
                + "\""+modality+"\""+", "
                + "\"patAddr\": "
                + "\""+patAddr+"\""+", "
                + "\"patAge\": "
                + "\""+patAge+"\""+", "
                + "\"patBed\": "
                + "\""+patBed+"\""+", "
                + "\"patGender\": "
                + "\""+patGender+"\""+", "
                + "\"patIdCard\": "
                + "\""+patIdCard+"\""+", "
                + "\"patMarriage\": "
                + "\""+patMarriage+"\""+", "
                + "\"patName\": "
                + "\""+patName+"\""+", "
                + "\"patNo\": "
                + "\""+patNo+"\""+", "
                + "\"patPhone\": "
                + "\""+patPhone+"\""+", "
                + "\"patRoom\": "
                + "\""+patRoom+"\""+", "
                + "\"patSection\": "
                + "\""+patSection+"\""+", "
                + "\"remark\": "
                + "\""+remark+"\""+", "
                + "\"rptDoctor\": "
                + "\""+rptDoctor+"\""+", "
                + "\"rptDoctorName\": "
                + "\""+rptDoctorName+"\""+", "
                + "\"rptDoctorSign\": "
                + "\""+rptDoctorSign+"\""+", "
                + "\"rptESignature\": "
                + "\""+rptESignature+"\""+", "
                + "\"rptTime\": "
                + "\""+rptTime+"\""+", "
                + "\"seriesUuid\": "
                + "\""+seriesUuid+"\""+", "
                + "\"status\": "
                + "\""+status+"\""+", "
                + "\"studyBodyPart\": "
                + "\""+studyBodyPart+"\""+", "
                + "\"studyDoctorName\": "
                + "\""+studyDoctorName+"\""+", "
                + "\"studyId\": "
                + "\""+studyId+"\""+", "
                + "\"studyItem\": "
                + "\""+studyItem+"\""+", "
                + "\"studyNo\": "
                + "\""+studyNo+"\""+", "
                + "\"studyTime\": "
                + "\""+studyTime+"\""+", "
                + "\"studyType\": "
                + "\""+studyType+"\""+", "
                + "\"treatItem\": "
                + "\""+treatItem+"\""+", "
                + "\"token\": "
                + "\""+token+"\""+""+"}";
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit default one; callers
     * that build a bean field by field, and the clone fallback, rely on it.
     */
    public PacsReportBean(){};
/**
 * Object.clone copies every field, so the copy shares each String reference with the original and
 * has the same status. Strings cannot be changed in place, so calling a setter on one copy only
 * replaces that copy's reference and leaves the other bean as it was. The return type is narrowed
 * so callers need no cast.
 */
@Override
public PacsReportBean clone() {
    try {
        // The cast holds because Object.clone returns an object of the same runtime class as this
        // one.
        return (PacsReportBean) super.clone();
    } catch (CloneNotSupportedException e) {
        // Reached only if Object.clone throws, which it does for classes that do not implement
        // Cloneable. The result is then a blank bean, with every String null and status 0, rather
        // than a copy.
        e.printStackTrace();
        return new PacsReportBean();    //this shouldn't be happened!
    }
}



    /**
     * Android finds this field by name when unparcelling, so it has to stay public, static and
     * named CREATOR. createFromParcel passes the parcel straight to the protected constructor.
     */
    public static final Creator<PacsReportBean> CREATOR = new Creator<PacsReportBean>() {
        @Override
        public PacsReportBean createFromParcel(Parcel in) {
            return new PacsReportBean(in);
        }

        @Override
        public PacsReportBean[] newArray(int size) {
            return new PacsReportBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, which fits since only strings
        // and one int are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all fields in declaration order, 52 strings and one int, and ignores flags. A
        // parcel carries no field names, so the Parcel constructor must read in exactly this
        // sequence; a reordered or extra write on either side would shift every later value into
        // the wrong field. writeString accepts null and readString gives null back, so unset
        // fields stay null after the round trip.
        dest.writeString(adtDoctor);
        dest.writeString(adtDoctorName);
        dest.writeString(adtDoctorSign);
        dest.writeString(adtESignature);
        dest.writeString(adtTime);
        dest.writeString(advice);
        dest.writeString(applyDate);
        dest.writeString(applyDept);
        dest.writeString(applyDoctor);
        dest.writeString(applyNote);
        dest.writeString(attributes);
        dest.writeString(chiefComplain);
        dest.writeString(clinicDiagnosis);
        dest.writeString(clinicId);
        dest.writeString(clinicSource);
        dest.writeString(conclusion);
        dest.writeString(createTime);
        dest.writeString(esignature);
        dest.writeString(fee);
        dest.writeString(finding);
        dest.writeString(hisId);
        dest.writeString(hospitalCode);
        dest.writeString(instanceUuid);
        dest.writeString(insuCard);
        dest.writeString(modality);
        dest.writeString(patAddr);
        dest.writeString(patAge);
        dest.writeString(patBed);
        dest.writeString(patGender);
        dest.writeString(patIdCard);
        dest.writeString(patMarriage);
        dest.writeString(patName);
        dest.writeString(patNo);
        dest.writeString(patPhone);
        dest.writeString(patRoom);
        dest.writeString(patSection);
        dest.writeString(remark);
        dest.writeString(rptDoctor);
        dest.writeString(rptDoctorName);
        dest.writeString(rptDoctorSign);
        dest.writeString(rptESignature);
        dest.writeString(rptTime);
        dest.writeString(seriesUuid);
        // status is the forty-fourth value and the only int; writing it as a string, or moving it,
        // would leave readInt on the receiving side consuming string data.
        dest.writeInt(status);
        dest.writeString(studyBodyPart);
        dest.writeString(studyDoctorName);
        dest.writeString(studyId);
        dest.writeString(studyItem);
        dest.writeString(studyNo);
        dest.writeString(studyTime);
        dest.writeString(studyType);
        dest.writeString(treatItem);
        // Last value written; any field appended after it must also be read after token in the
        // Parcel constructor.
        dest.writeString(token);
    }

    /**
     * Rebuilds a bean from a parcel made by writeToParcel, assigning each value read to the field
     * in the same position. Being protected, it is reached from outside through CREATOR, while
     * subclasses can still chain to it.
     */
    protected PacsReportBean(Parcel in) {
        adtDoctor = in.readString();
        adtDoctorName = in.readString();
        adtDoctorSign = in.readString();
        adtESignature = in.readString();
        adtTime = in.readString();
        advice = in.readString();
        applyDate = in.readString();
        applyDept = in.readString();
        applyDoctor = in.readString();
        applyNote = in.readString();
        attributes = in.readString();
        chiefComplain = in.readString();
        clinicDiagnosis = in.readString();
        clinicId = in.readString();
        clinicSource = in.readString();
        conclusion = in.readString();
        createTime = in.readString();
        esignature = in.readString();
        fee = in.readString();
        finding = in.readString();
        hisId = in.readString();
        hospitalCode = in.readString();
        instanceUuid = in.readString();
        insuCard = in.readString();
        modality = in.readString();
        patAddr = in.readString();
        patAge = in.readString();
        patBed = in.readString();
        patGender = in.readString();
        patIdCard = in.readString();
        patMarriage = in.readString();
        patName = in.readString();
        patNo = in.readString();
        patPhone = in.readString();
        patRoom = in.readString();
        patSection = in.readString();
        remark = in.readString();
        rptDoctor = in.readString();
        rptDoctorName = in.readString();
        rptDoctorSign = in.readString();
        rptESignature = in.readString();
        rptTime = in.readString();
        seriesUuid = in.readString();
        // Read as an int to mirror writeInt in writeToParcel; every readString after this depends
        // on it staying in the same slot.
        status = in.readInt();
        studyBodyPart = in.readString();
        studyDoctorName = in.readString();
        studyId = in.readString();
        studyItem = in.readString();
        studyNo = in.readString();
        studyTime = in.readString();
        studyType = in.readString();
        treatItem = in.readString();
        token = in.readString();
    }
}
