/*
 * Callbacks for the main screen: app version info, a series-entity exchange, a Context supplier,
 * and three QR-scan outcomes that each pair a SeriesEntity with the decoded QrCodeEntity.
 */
package cn.quaderex.feitu.presenter.view;

import android.content.Context;

import cn.quaderex.decode.QrCodeEntity;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.view.IBaseView;

public interface MainView extends IBaseView {

    void getVersionInfo(UpdateAppResponse.ResultBean resultBean);

    void exChangeInfo(SeriesEntity seriesEntity);

    /**
     * isVerify, getQrInfo and codeLogin share one signature, so only the method that is called
     * tells the implementer which scan outcome occurred.
     */
    void isVerify(SeriesEntity series, QrCodeEntity qrCodeEntity);

    void getQrInfo(SeriesEntity series, QrCodeEntity qrCodeEntity);

    void codeLogin(SeriesEntity series, QrCodeEntity qrCodeEntity);

    Context getContext();

    /**
     * Redeclares a supertype's error(String) with the same signature, so implementers keep one
     * error method.
     */
    @Override
    void error(String message);
}
