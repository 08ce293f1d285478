/*
 * Declares two fetches, each taking a url string, one for report and one for audit e-signatures.
 */
package cn.quaderex.feitu.presenter.contract;

public interface IEsignaturePresenter {
    void getReportEsignature(String url);

    void getAuditEsignature(String url);
}
