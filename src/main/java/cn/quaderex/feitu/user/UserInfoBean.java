/*
 * Holds the signed-in user's profile. Each getter returns its field as stored, and each setter
 * stores the given value as is, with no checks or conversion. Nothing is derived from other
 * fields, so a code and its display name change only when both setters are called. Related
 * hospitals are HpListBean entries, which the hospital adapters show by name. Only HpListBean is
 * Serializable; UserInfoBean itself is not.
 */
package cn.quaderex.feitu.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user as the server returns it from user/login and user/info. The field names are
 * the JSON keys. Text fields start as "" and the lists as empty lists, so a key the server leaves
 * out reads as empty rather than null.
 */
public class UserInfoBean {
    private String userId = ""; //用户编号
    private String token = ""; //登录令牌
    private String mobile = ""; //手机号
    private String name = ""; //姓名
    private String idNo = ""; //身份证号
    private String nationalityId = ""; //国籍编号
    /**
     * Stored as text, so a status check compares strings, for example
     * "2".equals(getAuditingStatus()), not numbers.
     */
    private String auditingStatus = ""; //实名认证状态 0未认证 1不通过 2已认证 3认证中
    /**
     * Display text kept apart from auditingStatus; setting the code does not update this name.
     */
    private String auditingStatusName = ""; //认证状态名称
    private String photoKey = ""; //头像
    private String ownHospitalCode = ""; //就职医院编码
    /**
     * Set independently of ownHospitalCode. The same holds for ownSection with ownSectionId, and
     * for positionalTitleName with positionalTitleId.
     */
    private String ownHospitalName = ""; //就职医院
    private String ownSection = ""; //就职科室
    private String ownSectionId = ""; //科室编号
    private String positionalTitleId = ""; //职称编号
    private String positionalTitleName = ""; //职称
    private String skill = ""; //擅长
    private String introduce = ""; //自我介绍
    private String idCardFrontKey = ""; //身份证 正面
    private String idCardBackKey = ""; //身份证 反面
    private String certificateKey = ""; //注册医师证
    private String postiontitleKey = ""; //上岗证
    private String esignature = ""; //电子签名
    /**
     * Starts empty, but setHpList stores whatever it is given. After setHpList(null), getHpList
     * returns null, so a caller that loops over it has to check first.
     */
    private List<HpListBean> hpList = new ArrayList<>(); //关联医院
    /**
     * Held and returned as the same list object, in whatever order the setter or the parser put
     * in.
     */
    private List<String> operationList = new ArrayList<>(); //权限

    /**
     * Field initializers run as part of this no-argument constructor, so an instance built through
     * it starts from the empty defaults until setters or a parser overwrite them.
     */
    public UserInfoBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getNationalityId() {
        return nationalityId;
    }

    public void setNationalityId(String nationalityId) {
        this.nationalityId = nationalityId;
    }

    public String getAuditingStatus() {
        return auditingStatus;
    }

    public void setAuditingStatus(String auditingStatus) {
        this.auditingStatus = auditingStatus;
    }

    public String getAuditingStatusName() {
        return auditingStatusName;
    }

    public void setAuditingStatusName(String auditingStatusName) {
        this.auditingStatusName = auditingStatusName;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
    }

    public String getOwnHospitalCode() {
        return ownHospitalCode;
    }

    public void setOwnHospitalCode(String ownHospitalCode) {
        this.ownHospitalCode = ownHospitalCode;
    }

    public String getOwnHospitalName() {
        return ownHospitalName;
    }

    public void setOwnHospitalName(String ownHospitalName) {
        this.ownHospitalName = ownHospitalName;
    }

    public String getOwnSection() {
        return ownSection;
    }

    public void setOwnSection(String ownSection) {
        this.ownSection = ownSection;
    }

    public String getOwnSectionId() {
        return ownSectionId;
    }

    public void setOwnSectionId(String ownSectionId) {
        this.ownSectionId = ownSectionId;
    }

    public String getPositionalTitleId() {
        return positionalTitleId;
    }

    public void setPositionalTitleId(String positionalTitleId) {
        this.positionalTitleId = positionalTitleId;
    }

    public String getPositionalTitleName() {
        return positionalTitleName;
    }

    public void setPositionalTitleName(String positionalTitleName) {
        this.positionalTitleName = positionalTitleName;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIdCardFrontKey() {
        return idCardFrontKey;
    }

    public void setIdCardFrontKey(String idCardFrontKey) {
        this.idCardFrontKey = idCardFrontKey;
    }

    public String getIdCardBackKey() {
        return idCardBackKey;
    }

    public void setIdCardBackKey(String idCardBackKey) {
        this.idCardBackKey = idCardBackKey;
    }

    public String getCertificateKey() {
        return certificateKey;
    }

    public void setCertificateKey(String certificateKey) {
        this.certificateKey = certificateKey;
    }

    public String getPostiontitleKey() {
        return postiontitleKey;
    }

    public void setPostiontitleKey(String postiontitleKey) {
        this.postiontitleKey = postiontitleKey;
    }

    public String getEsignature() {
        return esignature;
    }

    public void setEsignature(String esignature) {
        this.esignature = esignature;
    }

    /**
     * Returns the list object itself, not a copy, so adding or removing entries through it changes
     * this bean. SimpleRelateHosptialAdapter takes an ArrayList, so this List must be an ArrayList
     * at run time, or be copied into one, before it is passed there.
     */
    public List<HpListBean> getHpList() {
        return hpList;
    }

    /**
     * Stores the reference, so later changes to the caller's list show through this bean.
     */
    public void setHpList(List<HpListBean> hpList) {
        this.hpList = hpList;
    }

    public List<String> getOperationList() {
        return operationList;
    }

    public void setOperationList(List<String> operationList) {
        this.operationList = operationList;
    }

    /**
     * Includes every field in declaration order. The lists print through their own toString, which
     * uses HpListBean.toString for each entry, and a field set to null prints as null.
     */
    @Override
    public String toString() {
        return "UserInfoBean{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", idNo='" + idNo + '\'' +
                ", nationalityId='" + nationalityId + '\'' +
                ", auditingStatus='" + auditingStatus + '\'' +
                ", auditingStatusName='" + auditingStatusName + '\'' +
                ", photoKey='" + photoKey + '\'' +
                ", ownHospitalCode='" + ownHospitalCode + '\'' +
                ", ownHospitalName='" + ownHospitalName + '\'' +
                ", ownSection='" + ownSection + '\'' +
                ", ownSectionId='" + ownSectionId + '\'' +
                ", positionalTitleId='" + positionalTitleId + '\'' +
                ", positionalTitleName='" + positionalTitleName + '\'' +
                ", skill='" + skill + '\'' +
                ", introduce='" + introduce + '\'' +
                ", idCardFrontKey='" + idCardFrontKey + '\'' +
                ", idCardBackKey='" + idCardBackKey + '\'' +
                ", certificateKey='" + certificateKey + '\'' +
                ", postiontitleKey='" + postiontitleKey + '\'' +
                ", esignature='" + esignature + '\'' +
                ", hpList=" + hpList +
                ", operationList=" + operationList +
                '}';
    }

    /**
     * One related hospital. Serializable, because a list of them travels in an Intent extra.
     */
    public static class HpListBean implements Serializable {
        /**
         * Both fields start as "", so an entry built without a name shows as an empty row in the
         * hospital adapters.
         */
        private String hospitalCode = "";
        private String hospitalName = "";

        /**
         * Lets entries be built field by field through the setters or by a parser; both fields
         * keep their "" defaults until set.
         */
        public HpListBean() {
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

        /**
         * Called for each entry when UserInfoBean.toString prints hpList.
         */
        @Override
        public String toString() {
            return "HpListBean{" +
                    "hospitalCode='" + hospitalCode + '\'' +
                    ", hospitalName='" + hospitalName + '\'' +
                    '}';
        }
    }
}
