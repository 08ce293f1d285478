/*
 * Holds one application form record as mutable text fields plus a single int status, and lets it
 * move between Android components as a Parcelable. Values come in through the no-argument
 * constructor and setters, or through the Parcel constructor, which CREATOR calls when the
 * framework rebuilds an instance. writeToParcel and the Parcel constructor follow one rule: both
 * walk the fields in the same fixed sequence, which matches declaration order. Adding, removing or
 * retyping a field therefore means changing both at the same position. No setter checks or
 * converts its input, and toString renders the fields as a JSON-like string.
 */
package cn.quaderex.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * All fields are mutable, so an instance rebuilt from a Parcel can be edited and written out
 * again. createFromParcel returns a new object, so changes to it do not reach the instance that
 * was parcelled.
 */
public class ApplicationFormBean implements Parcelable{
    /**
     * Field declaration order is also the parcel order: advice is written and read first, and
     * treatItem is written and read last.
     */
    private String advice;

    private String clinicDiagnosis;

    private String clinicId;

    private String studyBodyPart;

    /**
     * Times and dates (createTime, studyTime, adtTime, applyDate, rptTime) are kept as text. The
     * class never parses them, so their format is whatever the setter or parcel supplied.
     */
    private String createTime;

    private String modality;

    private String patGender;

    private String patIdCard;

    /**
     * Age is a String, so no numeric range is enforced; any text is stored and parcelled
     * unchanged.
     */
    private String patAge;

    private String studyTime;

    private String applyDept;

    private String applyDoctor;

    private String patPhone;

    private String hisId;

    /**
     * The adt-prefixed fields (doctor, name, sign, e-signature, time) are independent strings.
     * Setting one never fills or clears another, and they are parcelled next to each other in this
     * order.
     */
    private String adtDoctor;

    private String adtDoctorName;

    private String adtDoctorSign;

    private String adtESignature;

    private String adtTime;
    private String applyDate;

    private String applyNote;

    private String attributes;

    private String chiefComplain;

    private String clinicSource;

    private String conclusion;

    private String esignature;

    /**
     * The fee is also text; no number parsing or rounding happens anywhere in this class.
     */
    private String fee;

    private String finding;

    private String hospitalCode;

    private String instanceUuid;

    private String insuCard;

    private String patAddr;

    private String patBed;

    private String patMarriage;

    private String patName;

    private String patNo;

    private String patRoom;

    private String patSection;

    private String remark;

    /**
     * The rpt-prefixed fields mirror the adt group field for field. They are likewise stored and
     * parcelled as separate strings with no link between them.
     */
    private String rptDoctor;

    private String rptDoctorName;

    private String rptDoctorSign;

    private String rptESignature;

    private String rptTime;

    /**
     * Both UUID fields are plain text; nothing here checks their format or generates them.
     */
    private String seriesUuid;

    /**
     * This is the only field that is not a String. It starts at 0 under the no-argument
     * constructor and is parcelled with writeInt/readInt rather than as a string.
     */
    private int status;

    private String studyDoctorName;

    private String studyId;

    private String studyItem;

    private String studyNo;

    private String studyType;

    private String treatItem;

    /**
     * Each getter and setter pair below reads or writes one field directly, with no validation,
     * trimming or copying. Null is accepted and handed back as is.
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

    /**
     * Returns 0 for a form whose status was never set, because 0 is the int default. A caller
     * cannot tell that apart from an explicit setStatus(0).
     */
    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted, negatives included; nothing in this class maps the value to named
     * states.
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

    @Override
    public int describeContents() {
        // Zero declares that the parcelled data holds no file descriptors, which fits because only
        // strings and one int are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Null strings are allowed. writeString records a null marker and readString returns null
        // for it, so unset fields come back as null after the round trip.
        parcel.writeString(advice);
        parcel.writeString(clinicDiagnosis);
        parcel.writeString(clinicId);
        parcel.writeString(studyBodyPart);
        parcel.writeString(createTime);
        parcel.writeString(modality);
        parcel.writeString(patGender);
        parcel.writeString(patIdCard);
        parcel.writeString(patAge);
        parcel.writeString(studyTime);
        parcel.writeString(applyDept);
        parcel.writeString(applyDoctor);
        parcel.writeString(patPhone);
        parcel.writeString(hisId);
        parcel.writeString(adtDoctor);
        parcel.writeString(adtDoctorName);
        parcel.writeString(adtDoctorSign);
        parcel.writeString(adtESignature);
        parcel.writeString(adtTime);
        parcel.writeString(applyDate);
        parcel.writeString(applyNote);
        parcel.writeString(attributes);
        parcel.writeString(chiefComplain);
        parcel.writeString(clinicSource);
        parcel.writeString(conclusion);
        parcel.writeString(esignature);
        parcel.writeString(fee);
        parcel.writeString(finding);
        parcel.writeString(hospitalCode);
        parcel.writeString(instanceUuid);
        parcel.writeString(insuCard);
        parcel.writeString(patAddr);
        parcel.writeString(patBed);
        parcel.writeString(patMarriage);
        parcel.writeString(patName);
        parcel.writeString(patNo);
        parcel.writeString(patRoom);
        parcel.writeString(patSection);
        parcel.writeString(remark);
        parcel.writeString(rptDoctor);
        parcel.writeString(rptDoctorName);
        parcel.writeString(rptDoctorSign);
        parcel.writeString(rptESignature);
        parcel.writeString(rptTime);
        parcel.writeString(seriesUuid);
        // status sits between seriesUuid and studyDoctorName. Reading this slot as a string, or
        // moving it on only one side, would shift every later value into the wrong field.
        parcel.writeInt(status);
        parcel.writeString(studyDoctorName);
        parcel.writeString(studyId);
        parcel.writeString(studyItem);
        parcel.writeString(studyNo);
        parcel.writeString(studyType);
        // treatItem is the last value written, so anything a caller appends to the same parcel
        // after this call follows it directly.
        parcel.writeString(treatItem);
    }

    /**
     * Android finds the factory through this public static final field named CREATOR when
     * unparcelling, so the name and modifiers must stay as they are.
     */
    public static final Creator<ApplicationFormBean> CREATOR = new Creator<ApplicationFormBean>() {
        @Override
        public ApplicationFormBean createFromParcel(Parcel parcel) {
            // Delegates to the protected constructor, which reads from the parcel's current
            // position.
            return new ApplicationFormBean(parcel);
        }

        @Override
        public ApplicationFormBean[] newArray(int i) {
            // Returns an array of i empty slots; for example, newArray(3) gives three nulls.
            return new ApplicationFormBean[i];
        }
    };

    /**
     * Leaves all 51 String fields null and status 0; values arrive only through later setter
     * calls.
     */
    public ApplicationFormBean(){}

    /**
     * Reads in exactly the order writeToParcel wrote, starting at the parcel's current position.
     * Being protected, it is reached from outside through CREATOR, and subclasses can still call
     * it.
     */
    protected ApplicationFormBean(Parcel parcel){
        // The first read must land on advice, because writeToParcel writes advice first.
        advice = parcel.readString();
        clinicDiagnosis = parcel.readString();
        clinicId = parcel.readString();
        studyBodyPart = parcel.readString();
        createTime = parcel.readString();
        modality = parcel.readString();
        patGender = parcel.readString();
        patIdCard = parcel.readString();
        patAge = parcel.readString();
        studyTime = parcel.readString();
        applyDept = parcel.readString();
        applyDoctor = parcel.readString();
        patPhone = parcel.readString();
        hisId = parcel.readString();
        adtDoctor = parcel.readString();
        adtDoctorName = parcel.readString();
        adtDoctorSign = parcel.readString();
        adtESignature = parcel.readString();
        adtTime = parcel.readString();
        applyDate = parcel.readString();
        applyNote = parcel.readString();
        attributes = parcel.readString();
        chiefComplain = parcel.readString();
        clinicSource = parcel.readString();
        conclusion = parcel.readString();
        esignature = parcel.readString();
        fee = parcel.readString();
        finding = parcel.readString();
        hospitalCode = parcel.readString();
        instanceUuid = parcel.readString();
        insuCard = parcel.readString();
        patAddr = parcel.readString();
        patBed = parcel.readString();
        patMarriage = parcel.readString();
        patName = parcel.readString();
        patNo = parcel.readString();
        patRoom = parcel.readString();
        patSection = parcel.readString();
        remark = parcel.readString();
        rptDoctor = parcel.readString();
        rptDoctorName = parcel.readString();
        rptDoctorSign = parcel.readString();
        rptESignature = parcel.readString();
        rptTime = parcel.readString();
        seriesUuid = parcel.readString();
        // readInt mirrors the writeInt for status and is the only read in the sequence that is not
        // a string.
        status = parcel.readInt();
        studyDoctorName = parcel.readString();
        studyId = parcel.readString();
        studyItem = parcel.readString();
        studyNo = parcel.readString();
        studyType = parcel.readString();
        // After this last read, the parcel position sits just past this object's data. A caller
        // reading several values from one parcel can then continue with the next one.
        treatItem = parcel.readString();
    }

    @Override
    public String toString() {
        // Builds JSON-like text that starts with the quoted class name and a colon, with no outer
        // braces. Every value, the int status included, is wrapped in quotes, and a null field
        // prints as the word null inside quotes. For example, status 2 with no advice gives
        // "advice": "null" and "status": "2".
        return "\"ApplicationFormBean\": {" +
                "\"advice\": \"" + advice + "\", " +
                "\"clinicDiagnosis\": \"" + clinicDiagnosis + "\", " +
                "\"clinicId\": \"" + clinicId + "\", " +
                "\"studyBodyPart\": \"" + studyBodyPart + "\", " +
                "\"createTime\": \"" + createTime + "\", " +
                "\"modality\": \"" + modality + "\", " +
                "\"patGender\": \"" + patGender + "\", " +
                "\"patIdCard\": \"" + patIdCard + "\", " +
                "\"patAge\": \"" + patAge + "\", " +
                "\"studyTime\": \"" + studyTime + "\", " +
                "\"applyDept\": \"" + applyDept + "\", " +
                "\"applyDoctor\": \"" + applyDoctor + "\", " +
                "\"patPhone\": \"" + patPhone + "\", " +
                "\"hisId\": \"" + hisId + "\", " +
                "\"adtDoctor\": \"" + adtDoctor + "\", " +
                "\"adtDoctorName\": \"" + adtDoctorName + "\", " +
                "\"adtDoctorSign\": \"" + adtDoctorSign + "\", " +
                "\"adtESignature\": \"" + adtESignature + "\", " +
                "\"adtTime\": \"" + adtTime + "\", " +
                "\"applyDate\": \"" + applyDate + "\", " +
                "\"applyNote\": \"" + applyNote + "\", " +
                "\"attributes\": \"" + attributes + "\", " +
                "\"chiefComplain\": \"" + chiefComplain + "\", " +
                "\"clinicSource\": \"" + clinicSource + "\", " +
                "\"conclusion\": \"" + conclusion + "\", " +
                "\"esignature\": \"" + esignature + "\", " +
                "\"fee\": \"" + fee + "\", " +
                "\"finding\": \"" + finding + "\", " +
                "\"hospitalCode\": \"" + hospitalCode + "\", " +
                "\"instanceUuid\": \"" + instanceUuid + "\", " +
                "\"insuCard\": \"" + insuCard + "\", " +
                "\"patAddr\": \"" + patAddr + "\", " +
                "\"patBed\": \"" + patBed + "\", " +
                "\"patMarriage\": \"" + patMarriage + "\", " +
                "\"patName\": \"" + patName + "\", " +
                "\"patNo\": \"" + patNo + "\", " +
                "\"patRoom\": \"" + patRoom + "\", " +
                "\"patSection\": \"" + patSection + "\", " +
                "\"remark\": \"" + remark + "\", " +
                "\"rptDoctor\": \"" + rptDoctor + "\", " +
                "\"rptDoctorName\": \"" + rptDoctorName + "\", " +
                "\"rptDoctorSign\": \"" + rptDoctorSign + "\", " +
                "\"rptESignature\": \"" + rptESignature + "\", " +
                "\"rptTime\": \"" + rptTime + "\", " +
                "\"seriesUuid\": \"" + seriesUuid + "\", " +
                "\"status\": \"" + status + "\", " +
                "\"studyDoctorName\": \"" + studyDoctorName + "\", " +
                "\"studyId\": \"" + studyId + "\", " +
                "\"studyItem\": \"" + studyItem + "\", " +
                "\"studyNo\": \"" + studyNo + "\", " +
                "\"studyType\": \"" + studyType + "\", " +
                "\"treatItem\": \"" + treatItem + "\"}";
    }
}
