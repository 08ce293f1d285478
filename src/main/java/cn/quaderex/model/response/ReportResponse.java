/*
 * Models a response whose single result is a report record of thirteen strings: patient and study
 * details, finding and conclusion text, the names of the reporting and reviewing doctors, and two
 * time values. ReportResponse adds only the result field to BaseResponse, and its toString
 * delegates to ReportEntity.toString. ReportEntity implements Serializable but has no Parcel
 * methods, unlike the image entities.
 */
package cn.quaderex.model.response;

import cn.quaderex.okhttp.entity.BaseResponse;

import java.io.Serializable;

public class ReportResponse extends BaseResponse {

    /**
     * Null until set; toString then prints result=null.
     */
    private ReportEntity result;

    public ReportEntity getResult() {
        return result;
    }

    public void setResult(ReportEntity result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ReportResponse{" +
                "result=" + result +
                '}';
    }

    /**
     * Several field names, such as patName, patAge, studyNo, modality, clinicId, finding and
     * conclusion, match those of SubmitReportBean, but nothing here converts between the two.
     * Every field is a plain String, so Java serialization stores each one directly.
     */
    public static class ReportEntity implements Serializable {
        private String patName;
        private String patAge;
        private String studyNo;
        private String modality;
        private String clinicId;
        private String clinicSourceName;
        private String finding;
        private String conclusion;
        private String checkPart;
        private String reportDoctorName;
        private String reviewDoctorName;
        /**
         * reviewTime and chkTime are kept as unparsed strings; no format is checked or converted
         * here.
         */
        private String reviewTime;
        private String chkTime;

        public String getPatName() {
            return patName;
        }

        public void setPatName(String patName) {
            this.patName = patName;
        }

        public String getPatAge() {
            return patAge;
        }

        public void setPatAge(String patAge) {
            this.patAge = patAge;
        }

        public String getStudyNo() {
            return studyNo;
        }

        public void setStudyNo(String studyNo) {
            this.studyNo = studyNo;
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

        public String getClinicSourceName() {
            return clinicSourceName;
        }

        public void setClinicSourceName(String clinicSourceName) {
            this.clinicSourceName = clinicSourceName;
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

        public String getCheckPart() {
            return checkPart;
        }

        public void setCheckPart(String checkPart) {
            this.checkPart = checkPart;
        }

        public String getReportDoctorName() {
            return reportDoctorName;
        }

        public void setReportDoctorName(String reportDoctorName) {
            this.reportDoctorName = reportDoctorName;
        }

        public String getReviewDoctorName() {
            return reviewDoctorName;
        }

        public void setReviewDoctorName(String reviewDoctorName) {
            this.reviewDoctorName = reviewDoctorName;
        }

        public String getReviewTime() {
            return reviewTime;
        }

        public void setReviewTime(String reviewTime) {
            this.reviewTime = reviewTime;
        }

        public String getChkTime() {
            return chkTime;
        }

        public void setChkTime(String chkTime) {
            this.chkTime = chkTime;
        }

        /**
         * Prints fields in declaration order, each wrapped in single quotes, so a null field shows
         * as 'null' and an empty one as ''. Example: patName "X" with everything else null gives
         * ReportEntity{patName='X', patAge='null', and so on up to the closing brace.
         */
        @Override
        public String toString() {
            return "ReportEntity{" +
                    "patName='" + patName + '\'' +
                    ", patAge='" + patAge + '\'' +
                    ", studyNo='" + studyNo + '\'' +
                    ", modality='" + modality + '\'' +
                    ", clinicId='" + clinicId + '\'' +
                    ", clinicSourceName='" + clinicSourceName + '\'' +
                    ", finding='" + finding + '\'' +
                    ", conclusion='" + conclusion + '\'' +
                    ", checkPart='" + checkPart + '\'' +
                    ", reportDoctorName='" + reportDoctorName + '\'' +
                    ", reviewDoctorName='" + reviewDoctorName + '\'' +
                    ", reviewTime='" + reviewTime + '\'' +
                    ", chkTime='" + chkTime + '\'' +
                    '}';
        }
    }
}
