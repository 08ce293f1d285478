/*
 * Declares an update-info request plus three QR operations taking QrCodeEntity, matching those in
 * ICloudFilmPresenter.
 */
package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.decode.QrCodeEntity;

public interface IMainPresenter {
    void getUpdateInfo();

    void getQrInfo(QrCodeEntity bean);
    void exChangeInfo(QrCodeEntity bean);
    void codeLogin(QrCodeEntity bean, String text);
}
