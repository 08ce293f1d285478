/*
 * Declares two QR lookups, each taking a QrCodeEntity.
 */
package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.decode.QrCodeEntity;

public interface IQrcodePresenter {
    void getHosptialInfo(QrCodeEntity bean);
    void getQrInfo(QrCodeEntity bean);
}
