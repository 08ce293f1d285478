/*
 * Holds one person's real-name record as twelve mutable String fields. These are a name, an ID
 * card number, a nationality id, own and second hospital codes, and a section id. They also hold
 * keys for a photo, both ID card sides, a certificate and a 上岗证 image, plus a title id. It is a
 * plain Serializable bean: values enter through the all-fields constructor or one setter at a
 * time, come back through matching getters, and toString renders them all. No field is validated,
 * normalized or null-checked anywhere in the class.
 */
package cn.quaderex.feitu.user;

import java.io.Serializable;

/**
 * Every field goes into the serialized form, since none is marked transient.
 */
public class RealEntity implements Serializable {
    private String name; //姓名
    private String idCardNo;
    private String nationalityId;
    private String ownHospitalCode; //职业医院
    private String  ownSectionId; //科室编号
    private String releHospitalCode;
    private String photoKey; //头像
    private String idCardFrontKey; //身份证 正面
    private String idCardBackKey; //身份证 反面
    private String certificateKey; //注册医师证
    private String postiontitleKey; // 上岗证
    private String positionalTitleId; // 职称

    /**
     * Leaves every field null until the setters fill it.
     */
    public RealEntity() {
    }

    /**
     * Arguments are assigned by position in field declaration order. All twelve are Strings, so
     * swapping two still compiles, and callers must keep this exact order.
     */
    public RealEntity(String name, String idCardNo, String nationalityId, String ownHospitalCode, String ownSectionId, String releHospitalCode, String photoKey,
                      String idCardFrontKey, String idCardBackKey, String certificateKey, String postiontitleKey, String positionalTitleId) {
        this.name = name;
        this.idCardNo = idCardNo;
        this.nationalityId = nationalityId;
        this.ownHospitalCode = ownHospitalCode;
        this.ownSectionId = ownSectionId;
        this.releHospitalCode = releHospitalCode;
        this.photoKey = photoKey;
        this.idCardFrontKey = idCardFrontKey;
        this.idCardBackKey = idCardBackKey;
        this.certificateKey = certificateKey;
        this.postiontitleKey = postiontitleKey;
        this.positionalTitleId = positionalTitleId;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getNationalityId() {
        return nationalityId;
    }

    public void setNationalityId(String nationalityId) {
        this.nationalityId = nationalityId;
    }

    public String getOwnHospitalCode() {
        return ownHospitalCode;
    }

    public void setOwnHospitalCode(String ownHospitalCode) {
        this.ownHospitalCode = ownHospitalCode;
    }

    public String getOwnSectionId() {
        return ownSectionId;
    }

    public void setOwnSectionId(String ownSectionId) {
        this.ownSectionId = ownSectionId;
    }

    public String getReleHospitalCode() {
        return releHospitalCode;
    }

    public void setReleHospitalCode(String releHospitalCode) {
        this.releHospitalCode = releHospitalCode;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public void setPhotoKey(String photoKey) {
        this.photoKey = photoKey;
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

    /**
     * The name follows the field's spelling postiontitleKey and returns that document key, which
     * is separate from the positionalTitleId value.
     */
    public String getPostiontitleKey() {
        return postiontitleKey;
    }

    public void setPostiontitleKey(String postiontitleKey) {
        this.postiontitleKey = postiontitleKey;
    }

    public String getPositionalTitleId() {
        return positionalTitleId;
    }

    public void setPositionalTitleId(String positionalTitleId) {
        this.positionalTitleId = positionalTitleId;
    }

    @Override
    public String toString() {
        // Prints every field verbatim, including the ID card number and name, and shows a null
        // field as 'null' inside quotes.
        return "RealEntity{" +
                "name='" + name + '\'' +
                ", idCardNo='" + idCardNo + '\'' +
                ", nationalityId='" + nationalityId + '\'' +
                ", ownHospitalCode='" + ownHospitalCode + '\'' +
                ", ownSectionId='" + ownSectionId + '\'' +
                ", releHospitalCode='" + releHospitalCode + '\'' +
                ", photoKey='" + photoKey + '\'' +
                ", idCardFrontKey='" + idCardFrontKey + '\'' +
                ", idCardBackKey='" + idCardBackKey + '\'' +
                ", certificateKey='" + certificateKey + '\'' +
                ", postiontitleKey='" + postiontitleKey + '\'' +
                ", positionalTitleId='" + positionalTitleId + '\'' +
                '}';
    }
}
