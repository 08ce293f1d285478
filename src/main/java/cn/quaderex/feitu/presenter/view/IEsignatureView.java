/*
 * Receives e-signature image URLs in two separate slots, one for the report and one for the audit.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.view.IBaseView;

public interface IEsignatureView extends IBaseView {

    void showReportEsignature(String eSignatureUrl);

    void showAuditEsignature(String eSignatureUrl);
}
