/*
 * Declares four operations, three taking only a QrCodeEntity; codeLogin also takes a text string.
 */
package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.decode.QrCodeEntity;

public interface ICloudFilmPresenter {
    void getQrInfo(QrCodeEntity bean);
    void exChangeInfo(QrCodeEntity bean);
    void getHistoryList();
    void codeLogin(QrCodeEntity bean, String text);
}
