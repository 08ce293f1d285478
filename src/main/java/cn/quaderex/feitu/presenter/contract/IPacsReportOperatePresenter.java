/*
 * Declares operateReport by report uuid, uid and icon uid, and unlockReport with an int project
 * type plus study, report, hospital and series identifiers.
 */
package cn.quaderex.feitu.presenter.contract;

public interface IPacsReportOperatePresenter {
    void operateReport(String reportUuid, String uid,String iconUid);

    void unlockReport(int projectType, String studyUuid, String reportUuid, String hospitalCode,String reportSeriesUuid);
}
