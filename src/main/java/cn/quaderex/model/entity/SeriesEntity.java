/*
 * A plain data holder for one imaging study and its series, handled through Java serialization.
 * The outer object keeps patient, hospital and study fields, int status flags and four lists of
 * nested series beans. Each nested class is itself Serializable, so a SeriesEntity with filled
 * lists serializes as one object graph, provided the List objects given to the setters are
 * serializable too. No method checks or converts a value: every setter stores what it receives and
 * every getter returns the stored value or reference. toString walks the whole graph, because each
 * list prints through its elements' own toString.
 */
package cn.quaderex.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 序列实体
 */
public class SeriesEntity implements Serializable {

    /**
     * Builds a one-line dump of every field in the order the fields are declared. Strings are
     * wrapped in single quotes, while ints and lists are not. A null String comes out as 'null' in
     * quotes, because string concatenation turns null into the text null. A null list prints as
     * null. A filled list prints its elements through the nested toString methods, for example
     * imageSeries=[ImageSeriesBean{seriesUuid='a', ..., aiList=null}]. A new field shows up here
     * only if it is added by hand.
     */
    @Override
    public String toString() {
        return "SeriesEntity{" +
                "token='" + token + '\'' +
                ", studyId='" + studyId + '\'' +
                ", pntStudyUuid='" + pntStudyUuid + '\'' +
                ", studyUuid='" + studyUuid + '\'' +
                ", patName='" + patName + '\'' +
                ", patGender='" + patGender + '\'' +
                ", patAge='" + patAge + '\'' +
                ", patNo='" + patNo + '\'' +
                ", clinicId='" + clinicId + '\'' +
                ", clinicSourceName='" + clinicSourceName + '\'' +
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
                ", adtDoctor='" + adtDoctor + '\'' +
                ", beginDate='" + beginDate + '\'' +
                ", clinicSource='" + clinicSource + '\'' +
                ", connectType='" + connectType + '\'' +
                ", endDate='" + endDate + '\'' +
                ", hstduyId='" + hstduyId + '\'' +
                ", id='" + id + '\'' +
                ", page='" + page + '\'' +
                ", qrstduyId='" + qrstduyId + '\'' +
                ", rptDoctor='" + rptDoctor + '\'' +
                ", size=" + size +
                ", srId='" + srId + '\'' +
                ", start=" + start +
                ", status=" + status +
                ", studyCount='" + studyCount + '\'' +
                ", hospitalReportSeries=" + hospitalReportSeries +
                ", imageSeries=" + imageSeries +
                ", reportSeries=" + reportSeries +
                ", filmSeries=" + filmSeries +
                '}';
    }

    private String token;// 用户登陆token
    private String studyId;// 检查ID
    private String pntStudyUuid;
    private String studyUuid;//检查UUID
    private String patName;//患者名字
    private String patGender;//性别
    private String patAge;//年龄
    private String patNo; //住院号
    private String clinicId; // 门诊号
    private String clinicSourceName;//来源字符
    private String studyTime; //检查日期
    private String studyNo;//检查号
    /**
     * favor, ftReport, ftFilm and pacsReport are plain ints with no validation, so the 1/0
     * meanings are only a convention. A fresh object holds 0 in each, which reads as not favorited
     * and as no cloud report, cloud film or hospital report.
     */
    private int favor;//收藏：1已收藏 0未收藏
    private String hospitalCode;//医院code
    private String hospitalName;//医院名字
    private String modality;//设备
    private int ftReport;//云报告:1存在，0不存在
    private int ftFilm;//云胶片:1存在，0不存在
    private int pacsReport;//医院报告:1存在，0不存在
    /**
     * Held as an int, while studyCount further down is a String holding a similar-looking value;
     * nothing in this class keeps the two in step.
     */
    private int count; // 检查数

    private String idCard;// 身份证号
    /**
     * A new object starts at 0, the first of the three states in the comment. The setter stores
     * any int, so values outside 0, 1 and 2 are kept unchanged.
     */
    private int rpFlag;// 0是 未认证，1是 认证， 2是 待认证
    /**
     * Defaults to 0 on a new object, the unauthorized case. As with rpFlag, nothing limits it to
     * the three listed values.
     */
    private int sr;// 1 已授权 ，0 未授权，2 待授权
    private String adtDoctor;// 接诊医生
    private String beginDate;// 接诊日期
    /**
     * The codes are kept as a String, so callers testing for "1" or "2" must use equals, not ==.
     * clinicSourceName holds the separate text form.
     */
    private String clinicSource; // 1_门诊 2_住院
    private String connectType;
    private String endDate;// 出院日期
    private String hstduyId;
    private String id;
    /**
     * page is a String while size and start are ints, so callers convert between them. For
     * example, page "2" must be parsed before any arithmetic with start or size.
     */
    private String page;
    private String qrstduyId;// 云上患者studyId
    private String rptDoctor;//报告医生
    private int size;
    private String srId;
    private int start;
    private int status;
    private String studyCount;

    /**
     * hospitalReportSeries and reportSeries share the ReportSeriesBean type, so one bean class
     * serves both groups. All four lists stay null, not empty, until their setter runs.
     */
    private List<ReportSeriesBean> hospitalReportSeries;
    private List<ImageSeriesBean> imageSeries;
    private List<ReportSeriesBean> reportSeries;
    private List<FilmSeriesBean> filmSeries;

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * Returns the stored flag with no mapping; callers compare it against 0, 1 and 2 themselves.
     */
    public int getRpFlag() {
        return rpFlag;
    }

    public void setRpFlag(int rpFlag) {
        this.rpFlag = rpFlag;
    }

    public int getSr() {
        return sr;
    }

    public void setSr(int sr) {
        this.sr = sr;
    }

    /**
     * Leaves every String and List null and every int 0, so all state then comes from the setters.
     */
    public SeriesEntity() {
    }

    /**
     * Fills only the three display fields and leaves everything else at its default. For example,
     * new SeriesEntity("A", "M", "H") has favor 0, count 0, token null and imageSeries null.
     */
    public SeriesEntity(String patName, String patGender, String hospitalName) {
        this.patName = patName;
        this.patGender = patGender;
        this.hospitalName = hospitalName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * count is not derived from any list: it returns whatever was last set, or 0. It does not
     * track the size of imageSeries or the other lists.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getPntStudyUuid() {
        return pntStudyUuid;
    }

    public void setPntStudyUuid(String pntStudyUuid) {
        this.pntStudyUuid = pntStudyUuid;
    }

    public String getStudyUuid() {
        return studyUuid;
    }

    public void setStudyUuid(String studyUuid) {
        this.studyUuid = studyUuid;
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

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getClinicSourceName() {
        return clinicSourceName;
    }

    public void setClinicSourceName(String clinicSourceName) {
        this.clinicSourceName = clinicSourceName;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getStudyNo() {
        return studyNo;
    }

    public void setStudyNo(String studyNo) {
        this.studyNo = studyNo;
    }

    public int getFavor() {
        return favor;
    }

    public void setFavor(int favor) {
        this.favor = favor;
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

    public int getFtReport() {
        return ftReport;
    }

    public void setFtReport(int ftReport) {
        this.ftReport = ftReport;
    }

    public int getFtFilm() {
        return ftFilm;
    }

    public void setFtFilm(int ftFilm) {
        this.ftFilm = ftFilm;
    }

    public int getPacsReport() {
        return pacsReport;
    }

    public void setPacsReport(int pacsReport) {
        this.pacsReport = pacsReport;
    }

    public String getAdtDoctor() {
        return adtDoctor;
    }

    public void setAdtDoctor(String adtDoctor) {
        this.adtDoctor = adtDoctor;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getClinicSource() {
        return clinicSource;
    }

    public void setClinicSource(String clinicSource) {
        this.clinicSource = clinicSource;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHstduyId() {
        return hstduyId;
    }

    public void setHstduyId(String hstduyId) {
        this.hstduyId = hstduyId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the String exactly as stored, or null if it was never set.
     */
    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getQrstduyId() {
        return qrstduyId;
    }

    public void setQrstduyId(String qrstduyId) {
        this.qrstduyId = qrstduyId;
    }

    public String getRptDoctor() {
        return rptDoctor;
    }

    public void setRptDoctor(String rptDoctor) {
        this.rptDoctor = rptDoctor;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSrId() {
        return srId;
    }

    public void setSrId(String srId) {
        this.srId = srId;
    }

    /**
     * start and size default to 0 and are not checked against each other or against page.
     */
    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStudyCount() {
        return studyCount;
    }

    public void setStudyCount(String studyCount) {
        this.studyCount = studyCount;
    }

    /**
     * Returns the live list, not a copy. A caller that adds to it changes this entity, and a null
     * result means the list was never set.
     */
    public List<ReportSeriesBean> getHospitalReportSeries() {
        return hospitalReportSeries;
    }

    /**
     * Stores the caller's list reference as it is. Later changes the caller makes to that list
     * show through this object, and through any serialized form made after them.
     */
    public void setHospitalReportSeries(List<ReportSeriesBean> hospitalReportSeries) {
        this.hospitalReportSeries = hospitalReportSeries;
    }

    public List<ImageSeriesBean> getImageSeries() {
        return imageSeries;
    }

    /**
     * Same reference semantics as the hospital report list: no copy is made and null is accepted.
     */
    public void setImageSeries(List<ImageSeriesBean> imageSeries) {
        this.imageSeries = imageSeries;
    }

    public List<ReportSeriesBean> getReportSeries() {
        return reportSeries;
    }

    public void setReportSeries(List<ReportSeriesBean> reportSeries) {
        this.reportSeries = reportSeries;
    }

    public List<FilmSeriesBean> getFilmSeries() {
        return filmSeries;
    }

    /**
     * Film entries go into their own list with their own bean type, separate from the report and
     * image lists.
     */
    public void setFilmSeries(List<FilmSeriesBean> filmSeries) {
        this.filmSeries = filmSeries;
    }

    /**
     * Series entry used for both report lists of SeriesEntity. Every field is a String, including
     * imageCount, seriesNo and the time fields, so numeric or date values must be parsed by the
     * reader.
     */
    public static class ReportSeriesBean implements Serializable {

        /**
         * Public string constants kept on this class as source labels. Nothing in this class reads
         * them or checks reportSource against them.
         */
        public static final String HOSPITAL_REPORT = "QuadeRex";
        public static final String CLOUD_PACS = "FtReport";
        public static final String NOT_SHOW = "";

        /**
         * Prints all eighteen fields, each in quotes and in declaration order.
         * SeriesEntity.toString calls it once for each element of hospitalReportSeries and
         * reportSeries.
         */
        @Override
        public String toString() {
            return "ReportSeriesBean{" +
                    "seriesId='" + seriesId + '\'' +
                    ", seriesUuid='" + seriesUuid + '\'' +
                    ", studyUuid='" + studyUuid + '\'' +
                    ", studyId='" + studyId + '\'' +
                    ", seriesDesc='" + seriesDesc + '\'' +
                    ", seriesTime='" + seriesTime + '\'' +
                    ", imageCount='" + imageCount + '\'' +
                    ", iconKey='" + iconKey + '\'' +
                    ", checkPart='" + checkPart + '\'' +
                    ", reportSource='" + reportSource + '\'' +
                    ", reviewTime='" + reviewTime + '\'' +
                    ", rawKey='" + rawKey + '\'' +
                    ", instanceUuid='" + instanceUuid + '\'' +
                    ", imageType='" + imageType + '\'' +
                    ", imageTime='" + imageTime + '\'' +
                    ", producer='" + producer + '\'' +
                    ", modality='" + modality + '\'' +
                    ", seriesNo='" + seriesNo + '\'' +
                    '}';
        }

        private String seriesId;
        private String seriesUuid;
        /**
         * studyUuid and studyId repeat field names found on SeriesEntity. Nothing here checks that
         * they equal the parent entity's values.
         */
        private String studyUuid;
        private String studyId;
        private String seriesDesc;
        private String seriesTime;
        /**
         * imageCount is a String here, just as it is in ImageSeriesBean.
         */
        private String imageCount;
        private String iconKey;
        private String checkPart;
        private String reportSource;
        private String reviewTime;
        /**
         * rawKey and instanceUuid have the same names and String type as in FilmSeriesBean. The
         * two classes share no base type, so values move between them only by copying field by
         * field.
         */
        private String rawKey;
        private String instanceUuid;
        private String imageType;
        private String imageTime;
        private String producer;
        private String modality;
        private String seriesNo;

        public String getSeriesId() {
            return seriesId;
        }

        public void setSeriesId(String seriesId) {
            this.seriesId = seriesId;
        }

        public String getSeriesUuid() {
            return seriesUuid;
        }

        public void setSeriesUuid(String seriesUuid) {
            this.seriesUuid = seriesUuid;
        }

        public String getStudyUuid() {
            return studyUuid;
        }

        public void setStudyUuid(String studyUuid) {
            this.studyUuid = studyUuid;
        }

        public String getStudyId() {
            return studyId;
        }

        public void setStudyId(String studyId) {
            this.studyId = studyId;
        }

        public String getSeriesDesc() {
            return seriesDesc;
        }

        public void setSeriesDesc(String seriesDesc) {
            this.seriesDesc = seriesDesc;
        }

        public String getSeriesTime() {
            return seriesTime;
        }

        public void setSeriesTime(String seriesTime) {
            this.seriesTime = seriesTime;
        }

        public String getImageCount() {
            return imageCount;
        }

        public void setImageCount(String imageCount) {
            this.imageCount = imageCount;
        }

        public String getIconKey() {
            return iconKey;
        }

        public void setIconKey(String iconKey) {
            this.iconKey = iconKey;
        }

        public String getCheckPart() {
            return checkPart;
        }

        public void setCheckPart(String checkPart) {
            this.checkPart = checkPart;
        }

        public String getReportSource() {
            return reportSource;
        }

        /**
         * Accepts any String, including values that match none of the constants above.
         */
        public void setReportSource(String reportSource) {
            this.reportSource = reportSource;
        }

        public String getReviewTime() {
            return reviewTime;
        }

        public void setReviewTime(String reviewTime) {
            this.reviewTime = reviewTime;
        }

        public String getRawKey() {
            return rawKey;
        }

        public void setRawKey(String rawKey) {
            this.rawKey = rawKey;
        }

        public String getInstanceUuid() {
            return instanceUuid;
        }

        public void setInstanceUuid(String instanceUuid) {
            this.instanceUuid = instanceUuid;
        }

        public String getImageType() {
            return imageType;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public String getImageTime() {
            return imageTime;
        }

        public void setImageTime(String imageTime) {
            this.imageTime = imageTime;
        }

        public String getProducer() {
            return producer;
        }

        public void setProducer(String producer) {
            this.producer = producer;
        }

        public String getModality() {
            return modality;
        }

        public void setModality(String modality) {
            this.modality = modality;
        }

        public String getSeriesNo() {
            return seriesNo;
        }

        public void setSeriesNo(String seriesNo) {
            this.seriesNo = seriesNo;
        }
    }

    /**
     * Image series entry carrying an optional nested list of AI results. Like the report bean, it
     * keeps imageCount and seriesTime as Strings.
     */
    public static class ImageSeriesBean implements Serializable {
        /**
         * Prints aiList through AiListBean.toString, so the dump nests one level deeper than the
         * report bean's.
         */
        @Override
        public String toString() {
            return "ImageSeriesBean{" +
                    "seriesUuid='" + seriesUuid + '\'' +
                    ", imageCount='" + imageCount + '\'' +
                    ", iconKey='" + iconKey + '\'' +
                    ", seriesDesc='" + seriesDesc + '\'' +
                    ", seriesTime='" + seriesTime + '\'' +
                    ", seriesId='" + seriesId + '\'' +
                    ", aiList=" + aiList +
                    '}';
        }

        private String seriesUuid;
        private String imageCount;
        private String iconKey;
        private String seriesDesc;
        private String seriesTime;
        private String seriesId;

        /**
         * Null until setAiList runs. The getter hands back this same reference and the setter
         * stores the caller's list without copying it.
         */
        private List<AiListBean> aiList;

        public String getSeriesUuid() {
            return seriesUuid;
        }

        public void setSeriesUuid(String seriesUuid) {
            this.seriesUuid = seriesUuid;
        }

        public String getImageCount() {
            return imageCount;
        }

        public void setImageCount(String imageCount) {
            this.imageCount = imageCount;
        }

        public String getIconKey() {
            return iconKey;
        }

        public void setIconKey(String iconKey) {
            this.iconKey = iconKey;
        }

        public String getSeriesDesc() {
            return seriesDesc;
        }

        public void setSeriesDesc(String seriesDesc) {
            this.seriesDesc = seriesDesc;
        }

        public String getSeriesTime() {
            return seriesTime;
        }

        public void setSeriesTime(String seriesTime) {
            this.seriesTime = seriesTime;
        }

        public String getSeriesId() {
            return seriesId;
        }

        public void setSeriesId(String seriesId) {
            this.seriesId = seriesId;
        }

        public List<AiListBean> getAiList() {
            return aiList;
        }

        public void setAiList(List<AiListBean> aiList) {
            this.aiList = aiList;
        }

        /**
         * Serializable so that it can travel inside ImageSeriesBean and SeriesEntity. If it were
         * not, serializing an entity whose aiList holds elements would fail with
         * NotSerializableException.
         */
        public static class AiListBean implements Serializable {
            /**
             * type is an int but is printed between quotes like the two strings, so type 2 shows
             * as type='2'.
             */
            @Override
            public String toString() {
                return "AiListBean{" +
                        "id='" + id + '\'' +
                        ", conclusion='" + conclusion + '\'' +
                        ", type='" + type + '\'' +
                        '}';
            }

            private String id;
            private String conclusion;
            /**
             * A plain int that defaults to 0; this class defines no named values for it.
             */
            private int type;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getConclusion() {
                return conclusion;
            }

            public void setConclusion(String conclusion) {
                this.conclusion = conclusion;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

    /**
     * The smallest series bean, holding only the series UUID, rawKey and instance UUID. It carries
     * no study key of its own, so inside this model it is tied to a study only by the SeriesEntity
     * list that holds it.
     */
    public static class FilmSeriesBean implements Serializable {
        @Override
        public String toString() {
            return "FilmSeriesBean{" +
                    "seriesUuid='" + seriesUuid + '\'' +
                    ", rawKey='" + rawKey + '\'' +
                    ", instanceUuid='" + instanceUuid + '\'' +
                    '}';
        }

        private String seriesUuid;
        private String rawKey;
        private String instanceUuid;


        public String getSeriesUuid() {
            return seriesUuid;
        }

        public void setSeriesUuid(String seriesUuid) {
            this.seriesUuid = seriesUuid;
        }

        public String getRawKey() {
            return rawKey;
        }

        public void setRawKey(String rawKey) {
            this.rawKey = rawKey;
        }

        public String getInstanceUuid() {
            return instanceUuid;
        }

        public void setInstanceUuid(String instanceUuid) {
            this.instanceUuid = instanceUuid;
        }
    }
}
