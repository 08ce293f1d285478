/*
 * Declares getReportInfo by study uuid and application id.
 */
package cn.quaderex.feitu.presenter.contract;

public interface IReportPresenter {
    void getReportInfo(String studyUuid,String applicationId);
}
