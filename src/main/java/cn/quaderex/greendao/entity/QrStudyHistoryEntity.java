/*
 * Holds one scan-history row for a study, pairing a user with the study and patient fields copied
 * from a SeriesEntity. The DAO uses the 23-argument constructor and the setters to rebuild rows
 * from the database. setData fills an instance from a SeriesEntity, and toSeriesEntity turns a row
 * back into a SeriesEntity. The fields that SeriesEntity does not carry (id, idCard, rpFlag and
 * sr) change only through the constructor or their own setters.
 */
package cn.quaderex.greendao.entity;

import cn.quaderex.model.entity.SeriesEntity;

/**
 * 扫码历史记录
 */
public class QrStudyHistoryEntity {
    /**
     * Primary key, boxed so that null can mean "no row yet". The DAO's hasKey reports false while
     * it is null. After an insert, updateKeyAfterInsert writes the generated row id back here.
     */
    private Long id;
    private String studyId; // 本地数据库中的唯一标识
    private String user; // 保存当前扫码历史记录所属的用户
    private String pntStudyUuid; // pnt服务器上检查的标示
    private String studyUuid; // 影像服务器上的检查标示
    private String patName; // 病人姓名
    private String patGender; // 病人性别
    private String patAge; // 病人年龄
    private String patNo; //  病人编号
    private String clinicId; // 门诊号
    private String studyTime; // 检查时间
    private String studyNo; // 检查号
    /**
     * Stored in an INTEGER NOT NULL column, so a fresh instance persists 0 here rather than NULL.
     * The same holds for every other int field below.
     */
    private int favor; // 是否收藏
    private String hospitalCode; // 医院编号
    private String hospitalName; // 医院名称
    private String modality; // 检查的模式 例如：XR
    private int ftReport; // 是否有FT报告  0：无   1：有
    private int ftFilm; // 是否有FT打印记录： 0：无   1：有
    private int pacsReport; // 是否有pacs系统传送过来的报告
    private int count;// 检查中包含的序列数
    private String idCard; // 病人的身份证号
    private int rpFlag;// 是否包含重建数据 0：没有重建数据 1:包含重建数据
    private int sr;// 是否包含结构化数据 0:没有 1:包含

    /**
     * Takes every field in column order, from id first to sr last. The DAO's readEntity calls it
     * positionally with cursor columns 0 to 22. Adding, removing or reordering a parameter must
     * therefore be mirrored there, in the DAO's Properties and in its createTable.
     */
    public QrStudyHistoryEntity(Long id, String studyId, String user, String pntStudyUuid, String studyUuid,
                                String patName, String patGender, String patAge, String patNo, String clinicId,
                                String studyTime, String studyNo, int favor, String hospitalCode,
                                String hospitalName, String modality, int ftReport, int ftFilm, int pacsReport,
                                int count, String idCard, int rpFlag, int sr) {
        this.id = id;
        this.studyId = studyId;
        this.user = user;
        this.pntStudyUuid = pntStudyUuid;
        this.studyUuid = studyUuid;
        this.patName = patName;
        this.patGender = patGender;
        this.patAge = patAge;
        this.patNo = patNo;
        this.clinicId = clinicId;
        this.studyTime = studyTime;
        this.studyNo = studyNo;
        this.favor = favor;
        this.hospitalCode = hospitalCode;
        this.hospitalName = hospitalName;
        this.modality = modality;
        this.ftReport = ftReport;
        this.ftFilm = ftFilm;
        this.pacsReport = pacsReport;
        this.count = count;
        this.idCard = idCard;
        this.rpFlag = rpFlag;
        this.sr = sr;
    }

    /**
     * Leaves every reference field null and every int field 0. Callers then fill it through
     * setData or the setters.
     */
    public QrStudyHistoryEntity() {
    }

    /**
     *
     * @param seriesEntity 检查信息
     * @param user 需要将信息添加到的本地数据库的用户信息
     */
    public void setData(SeriesEntity seriesEntity, String user) {
        // Copies the 18 study and patient fields shared with SeriesEntity and records the owning
        // user. id, idCard, rpFlag and sr are left as they were. On a no-arg instance they stay
        // null or 0, and on a loaded row the id is kept, so the row keeps its primary key when
        // saved again. A null seriesEntity throws NullPointerException here, before any field has
        // changed.
        this.studyId = seriesEntity.getStudyId();
        this.pntStudyUuid = seriesEntity.getPntStudyUuid();
        this.studyUuid = seriesEntity.getStudyUuid();
        this.patName = seriesEntity.getPatName();
        this.patGender = seriesEntity.getPatGender();
        this.patAge = seriesEntity.getPatAge();
        this.patNo = seriesEntity.getPatNo();
        this.clinicId = seriesEntity.getClinicId();
        this.studyTime = seriesEntity.getStudyTime();
        this.studyNo = seriesEntity.getStudyNo();
        this.favor = seriesEntity.getFavor();
        this.hospitalCode = seriesEntity.getHospitalCode();
        this.hospitalName =seriesEntity.getHospitalName();
        this.modality = seriesEntity.getModality();
        this.ftReport = seriesEntity.getFtReport();
        this.ftFilm = seriesEntity.getFtFilm();
        this.pacsReport = seriesEntity.getPacsReport();
        this.count = seriesEntity.getCount();
        this.user = user;
    }

    /**
     * Builds a SeriesEntity from this row: patName, patGender and hospitalName go through the
     * constructor, and the other 15 shared fields go through setters. id, user, idCard, rpFlag and
     * sr are not carried over. So setData followed by toSeriesEntity reproduces only the 18 shared
     * fields.
     */
    public SeriesEntity toSeriesEntity() {
        SeriesEntity seriesEntity = new SeriesEntity(this.patName, this.patGender, this.hospitalName);
        seriesEntity.setStudyId(this.studyId);
        seriesEntity.setPntStudyUuid(this.pntStudyUuid);
        seriesEntity.setStudyUuid(this.studyUuid);
        seriesEntity.setPatAge(this.patAge);
        seriesEntity.setPatNo(this.patNo);
        seriesEntity.setClinicId(this.clinicId);
        seriesEntity.setStudyTime(this.studyTime);
        seriesEntity.setStudyNo(this.studyNo);
        seriesEntity.setFavor(this.favor);
        seriesEntity.setHospitalCode(this.hospitalCode);
        seriesEntity.setModality(this.modality);
        seriesEntity.setFtReport(this.ftReport);
        seriesEntity.setFtFilm(this.ftFilm);
        seriesEntity.setPacsReport(this.pacsReport);
        seriesEntity.setCount(this.count);
        return seriesEntity;
    }

    /**
     * A null result is what makes the DAO's hasKey return false and getKey return null.
     */
    public Long getId() {
        return this.id;
    }

    /**
     * The DAO calls this after an insert with the row id SQLite generated.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getStudyId() {
        return this.studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getPntStudyUuid() {
        return this.pntStudyUuid;
    }

    public void setPntStudyUuid(String pntStudyUuid) {
        this.pntStudyUuid = pntStudyUuid;
    }

    public String getStudyUuid() {
        return this.studyUuid;
    }

    public void setStudyUuid(String studyUuid) {
        this.studyUuid = studyUuid;
    }

    public String getPatName() {
        return this.patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getPatGender() {
        return this.patGender;
    }

    public void setPatGender(String patGender) {
        this.patGender = patGender;
    }

    public String getPatAge() {
        return this.patAge;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public String getPatNo() {
        return this.patNo;
    }

    public void setPatNo(String patNo) {
        this.patNo = patNo;
    }

    public String getClinicId() {
        return this.clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getStudyTime() {
        return this.studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getStudyNo() {
        return this.studyNo;
    }

    public void setStudyNo(String studyNo) {
        this.studyNo = studyNo;
    }

    public int getFavor() {
        return this.favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public String getHospitalCode() {
        return this.hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getHospitalName() {
        return this.hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getModality() {
        return this.modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public int getFtReport() {
        return this.ftReport;
    }

    public void setFtReport(int ftReport) {
        this.ftReport = ftReport;
    }

    public int getFtFilm() {
        return this.ftFilm;
    }

    public void setFtFilm(int ftFilm) {
        this.ftFilm = ftFilm;
    }

    public int getPacsReport() {
        return this.pacsReport;
    }

    public void setPacsReport(int pacsReport) {
        this.pacsReport = pacsReport;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIdCard() {
        return this.idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getRpFlag() {
        return this.rpFlag;
    }

    public void setRpFlag(int rpFlag) {
        this.rpFlag = rpFlag;
    }

    public int getSr() {
        return this.sr;
    }

    public void setSr(int sr) {
        this.sr = sr;
    }

    /**
     * Scopes a history row to one user. Set by setData, by the full constructor, or by the DAO
     * when reading the USER column.
     */
    public String getUser() {
        return this.user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Lists all 23 fields, id and user included, in declaration order.
        return "QrStudyHistoryEntity{" +
                "id=" + id +
                ", studyId='" + studyId + '\'' +
                ", user='" + user + '\'' +
                ", pntStudyUuid='" + pntStudyUuid + '\'' +
                ", studyUuid='" + studyUuid + '\'' +
                ", patName='" + patName + '\'' +
                ", patGender='" + patGender + '\'' +
                ", patAge='" + patAge + '\'' +
                ", patNo='" + patNo + '\'' +
                ", clinicId='" + clinicId + '\'' +
                ", studyTime='" + studyTime + '\'' +
                ", studyNo='" + studyNo + '\'' +
                ", favor=" + favor +
                ", hospitalCode='" + hospitalCode + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                ", modality='" + modality + '\'' +
                ", ftReport=" + ftReport +
                ", ftFilm=" + ftFilm +
                ", pacsReport=" + pacsReport +
                ", count=" + count +
                ", idCard='" + idCard + '\'' +
                ", rpFlag=" + rpFlag +
                ", sr=" + sr +
                '}';
    }
}
