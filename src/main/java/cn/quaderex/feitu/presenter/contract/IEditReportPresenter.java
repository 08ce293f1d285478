/*
 * Declares submitting a SubmitReportBean with an int type and fetching an e-signature by type.
 */
package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.model.entity.SubmitReportBean;

public interface IEditReportPresenter {
    void commitReportChanged(SubmitReportBean submitReportBean, int type);

    void getEsignature(String type);

}
