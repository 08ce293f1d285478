/*
 * Declares three parameterless template fetches: public, hospital and custom.
 */
package cn.quaderex.feitu.presenter.contract;

public interface IReportTemplatePresenter {
    void getPublicTemplate();

    void getHospitalTemplate();

    void getCustomTemplate();
}
