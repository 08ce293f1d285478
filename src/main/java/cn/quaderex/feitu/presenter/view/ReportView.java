/*
 * Delivers one ReportResponse.ReportEntity holding report information to the implementer.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.model.response.ReportResponse;
import cn.quaderex.view.IBaseView;

public interface ReportView extends IBaseView {

    void getReportInfo(ReportResponse.ReportEntity reportInfo);
}
