/*
 * Fetches a user's signature image path by phone number and gives the view a full URL built on
 * Configs.BASE_URL. The report and audit methods send the same request and differ only in which
 * view method receives the URL. Each call is recorded against the view in CallCacheUtils.
 */
package cn.quaderex.feitu.presenter.implement;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.presenter.contract.IEsignaturePresenter;
import cn.quaderex.feitu.presenter.view.IEsignatureView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class EsignaturePresenterImpl implements IEsignaturePresenter {

    private IEsignatureView mView;

    public EsignaturePresenterImpl(IEsignatureView mView) {
        this.mView = mView;
    }

    @Override
    public void getReportEsignature(String phoneNumber) {
        // Sends the phone number with the current token; on success the result is appended
        // straight to BASE_URL, e.g. result "sign/a.png" becomes BASE_URL + "sign/a.png" with no
        // separator added.
        Call<ResponseBody> call = ApiClient.userApiService.getUserPhotoUrl(phoneNumber, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isOkhttp) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String imageUrl = Configs.BASE_URL + responseEntity.getResult();
                    mView.showReportEsignature(imageUrl);
                }
                // When checkSuccess fails the view is not called, so nothing changes on screen.
                return false;
            }

            @Override
            protected boolean error(String errorMsg) {
                // Transport errors are dropped without notifying the view.
                return false;
            }
        });
        CallCacheUtils.addCall(mView, call);
    }

    @Override
    public void getAuditEsignature(String phoneNumber) {
        // Same request as getReportEsignature; only the view callback differs.
        Call<ResponseBody> call = ApiClient.userApiService.getUserPhotoUrl(phoneNumber, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isOkhttp) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    String imageUrl = Configs.BASE_URL + responseEntity.getResult();
                    mView.showAuditEsignature(imageUrl);
                }
                return false;
            }

            @Override
            protected boolean error(String errorMsg) {
                return false;
            }
        });
        CallCacheUtils.addCall(mView, call);
    }
}
