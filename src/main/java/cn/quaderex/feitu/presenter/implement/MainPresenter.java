/*
 * Drives the main screen's server calls: the app update check, QR-code lookups, the study exchange
 * and code-verified QR login. The update check uses BaseCallBackAdapter, while the three
 * QR-related calls use BaseCallBackAdapterNoToken. Successful getQrInfo and codeLogin responses
 * store the returned token in the static FeituPntUtils.pntToken. getQrInfo also sets the global
 * Configs.BASE_URL_STATE. A QR lookup that checkQrCode accepts instead of checkSuccess triggers
 * view.isVerify. codeLogin takes the same hospital code, study UUID and date, plus a code. Each
 * call is registered with CallCacheUtils under the view.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;

import cn.quaderex.base.Configs;
import cn.quaderex.decode.QrCodeEntity;
import cn.quaderex.feitu.presenter.contract.IMainPresenter;
import cn.quaderex.feitu.presenter.view.MainView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.library.FeituPntUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.entity.SeriesEntity;
import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.okhttp.callback.BaseCallBackAdapterNoToken;
import cn.quaderex.utils.LogUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MainPresenter implements IMainPresenter {
    private MainView mainView;
    private Context mContext;
    private String TAG = MainPresenter.class.getSimpleName();

    public MainPresenter(MainView mainView, Context mContext) {
        this.mainView = mainView;
        this.mContext = mContext;
    }

    @Override
    public void getUpdateInfo() {
        // Only successful responses reach the view; anything else is dropped silently.
        Call<ResponseBody> call = ApiClient.userApiService.getUpdateInfo("2");
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean aBoolean) {

                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    UpdateAppResponse.ResultBean updateAppResponse = EntityUtils.gson.fromJson(responseEntity.getResult(), UpdateAppResponse.ResultBean.class);
                    mainView.getVersionInfo(updateAppResponse);
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                // Update-check failures are ignored and the view is never notified.
                return false;
            }
        });
        CallCacheUtils.addCall(mainView, call);
    }

    @Override
    public void getQrInfo(final QrCodeEntity qrCodeEntity) {

        Call<ResponseBody> call = null;
        // A QR entity carrying an stm value is looked up by that value alone. Otherwise the
        // hospital code, study UUID and study date are used.
        if (qrCodeEntity.getStm() != null) {
            call = ApiClient.userApiService.getQrStm(qrCodeEntity.getStm());
        } else {
            call = ApiClient.userApiService.getQrInfo(qrCodeEntity.getHospitalCode(), qrCodeEntity.getPntStudyUuid(), qrCodeEntity.getStudyDate());
        }

        call.enqueue(new BaseCallBackAdapterNoToken<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean aBoolean) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    SeriesEntity seriesEntity = EntityUtils.gson.fromJson(responseEntity.getResult(), SeriesEntity.class);
                    // The token is stored before the view is called, so code reacting to getQrInfo
                    // can already read it.
                    FeituPntUtils.pntToken = seriesEntity.getToken();
                    LogUtils.d(TAG, "MainPresenter getQrInfo" + seriesEntity.toString());
                    // Records which lookup succeeded in shared global state: 1 for stm codes, 2
                    // for the hospital/study form.
                    if (qrCodeEntity.getStm() != null) {
                        Configs.BASE_URL_STATE = 1;
                    } else {
                        Configs.BASE_URL_STATE = 2;
                    }

                    mainView.getQrInfo(seriesEntity, qrCodeEntity);
                } else if (FeiTuUtils.checkQrCode(responseEntity)) {
                    mainView.isVerify(null, qrCodeEntity);
                } else {
                    // Any other response passes the server message to the view.
                    mainView.error(responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                mainView.error(error);
                return false;
            }
        });
        CallCacheUtils.addCall(mainView, call);
    }

    @Override
    public void exChangeInfo(QrCodeEntity entity) {

        // Sends the signed-in user's token with the study identifiers. Unlike the other QR calls,
        // it does not touch pntToken.
        Call<ResponseBody> call = ApiClient.userApiService.exchange(FeiTuUtils.getToken(),
                entity.getPntStudyUuid(),
                entity.getHospitalCode(),
                entity.getStudyDate());

        call.enqueue(new BaseCallBackAdapterNoToken<ResponseBody>() {


            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean aBoolean) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    SeriesEntity seriesEntity = EntityUtils.gson.fromJson(responseEntity.getResult(), SeriesEntity.class);
                    mainView.exChangeInfo(seriesEntity);
                } else {
                    mainView.error(responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                mainView.error(error);
                return false;
            }

        });

        CallCacheUtils.addCall(mainView, call);

    }

    @Override
    public void codeLogin(final QrCodeEntity qrCodeEntity, String code) {
        // Sends the QR entity's hospital code, study UUID and date together with the entered code;
        // no user token is included.
        Call<ResponseBody> call = ApiClient.userApiService.codeLogibn(qrCodeEntity.getHospitalCode(),
                qrCodeEntity.getPntStudyUuid(),
                qrCodeEntity.getStudyDate(), code);


        call.enqueue(new BaseCallBackAdapterNoToken<ResponseBody>() {


            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean aBoolean) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    SeriesEntity seriesEntity = EntityUtils.gson.fromJson(responseEntity.getResult(), SeriesEntity.class);
                    // As in getQrInfo, the token is saved before the view is notified, but
                    // BASE_URL_STATE is left unchanged.
                    FeituPntUtils.pntToken = seriesEntity.getToken();
                    mainView.codeLogin(seriesEntity, qrCodeEntity);
                } else {
                    mainView.error(responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                mainView.error(error);
                return false;
            }

        });

        CallCacheUtils.addCall(mainView, call);
    }

}
