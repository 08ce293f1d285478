/*
 * Holds a report submission as nineteen string fields, most of them filled by
 * createSubmitReportBean, which copies seventeen values from a PacsReportBean. The other two,
 * token and eSignature, have no source in that bean and stay null until their setters are called.
 * Any copied value can be overwritten through the setters. toString renders every field, including
 * token and eSignature, as quoted key and value pairs.
 */
package cn.quaderex.model.entity;

/**
 * No constructor is declared, so the implicit public no-argument one exists; a bean made with it
 * has every field null until set.
 */
public class SubmitReportBean {
    private String hospitalCode; // 机构id
    private String studyId; // 检查号
    /**
     * Copied unchanged from the source report by the factory, like every field above token.
     */
    private String instanceUuid;
    private String patGender; // 性别
    private String patAge; // 年龄
    private String patNo; // 病人编号
    private String patName; // 病人姓名
    private String applyDept; // 申请科室
    private String applyDoctor; // 申请医师
    private String studyBodyPart; // 部位名称
    private String modality; // 检查设备类型
    private String clinicId; // 影像号
    private String studyNo; // 报告号
    private String finding; // 报告所见
    private String conclusion; // 报告印象
    private String attributes; // 报告其他属性
    private String remark; // 备注信息
    /**
     * Not copied by createSubmitReportBean, so a freshly built bean has it null until setToken is
     * called.
     */
    private String token; // 报告身份验证
    /**
     * Also left null by the factory; only seteSignature fills it.
     */
    private String eSignature; // 报告签名数据

    /**
     * Copies seventeen fields one by one from info into a new bean, so both objects refer to the
     * same String instances. A null info throws NullPointerException at the first getter call,
     * before any bean exists, and a null field in info stays null here. Example: info with studyId
     * "S1" and finding "F" yields a bean whose getStudyId() returns "S1" and getFinding() returns
     * "F", while getToken() and geteSignature() still return null.
     */
    public static SubmitReportBean createSubmitReportBean(PacsReportBean info) {
        SubmitReportBean bean = new SubmitReportBean();
        bean.hospitalCode = info.getHospitalCode();
        bean.studyId = info.getStudyId();
        bean.instanceUuid = info.getInstanceUuid();
        bean.patGender = info.getPatGender();
        bean.patAge = info.getPatAge();
        bean.patNo = info.getPatNo();
        bean.patName = info.getPatName();
        bean.applyDept = info.getApplyDept();
        bean.applyDoctor = info.getApplyDoctor();
        bean.studyBodyPart = info.getStudyBodyPart();
        bean.modality = info.getModality();
        bean.clinicId = info.getClinicId();
        bean.studyNo = info.getStudyNo();
        bean.finding = info.getFinding();
        bean.conclusion = info.getConclusion();
        bean.attributes = info.getAttributes();
        bean.remark = info.getRemark();
        return bean;
    }

    public String geteSignature() {
        return eSignature;
    }

    /**
     * Must be called after createSubmitReportBean if a signature is wanted, since the factory
     * never sets this field.
     */
    public void seteSignature(String eSignature) {
        this.eSignature = eSignature;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public String getPatGender() {
        return patGender;
    }

    public void setPatGender(String patGender) {
        this.patGender = patGender;
    }

    public String getPatAge() {
        return patAge;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public String getPatNo() {
        return patNo;
    }

    public void setPatNo(String patNo) {
        this.patNo = patNo;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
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

    public String getStudyBodyPart() {
        return studyBodyPart;
    }

    public void setStudyBodyPart(String studyBodyPart) {
        this.studyBodyPart = studyBodyPart;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getStudyNo() {
        return studyNo;
    }

    public void setStudyNo(String studyNo) {
        this.studyNo = studyNo;
    }

    public String getFinding() {
        return finding;
    }

    public void setFinding(String finding) {
        this.finding = finding;
    }

    public String getConclusion() {
        return conclusion;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Starts with the quoted label SubmitReportBean and a brace, then lists token first and
     * eSignature last rather than in declaration order. Each value is concatenated inside double
     * quotes as-is, so a null field appears as "null" and a quote inside a value is written
     * unchanged. Because token and eSignature are included, logging this string writes them too.
     */
    @Override
    public String toString() {
        return "\"SubmitReportBean\": {" +
                "\"token\": \"" + token + '\"' +
                ", \"hospitalCode\": \"" + hospitalCode + '\"' +
                ", \"studyId\": \"" + studyId + '\"' +
                ", \"instanceUuid\": \"" + instanceUuid + '\"' +
                ", \"patGender\": \"" + patGender + '\"' +
                ", \"patAge\": \"" + patAge + '\"' +
                ", \"patNo\": \"" + patNo + '\"' +
                ", \"patName\": \"" + patName + '\"' +
                ", \"applyDept\": \"" + applyDept + '\"' +
                ", \"applyDoctor\": \"" + applyDoctor + '\"' +
                ", \"studyBodyPart\": \"" + studyBodyPart + '\"' +
                ", \"modality\": \"" + modality + '\"' +
                ", \"clinicId\": \"" + clinicId + '\"' +
                ", \"studyNo\": \"" + studyNo + '\"' +
                ", \"finding\": \"" + finding + '\"' +
                ", \"conclusion\": \"" + conclusion + '\"' +
                ", \"attributes\": \"" + attributes + '\"' +
                ", \"remark\": \"" + remark + '\"' +
                ", \"eSignature\": \"" + eSignature + '\"' +
                '}';
    }
}
