/*
 * Asks the server for the latest app version information and passes the parsed
 * UpdateAppResponse.ResultBean to an UpdateView. getUpdateInfo sends "2" as its only argument and
 * no token, then registers the call with CallCacheUtils under the view.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;

import cn.quaderex.feitu.presenter.contract.IUpdatePresenter;
import cn.quaderex.feitu.presenter.view.UpdateView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.UpdateAppResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UpdatePresenter implements IUpdatePresenter {
    private String TAG = LoginPresenter.class.getSimpleName();
    private UpdateView updateView;
    private Context mContext;

    public UpdatePresenter(UpdateView updateView, Context mContext) {
        this.updateView = updateView;
        this.mContext = mContext;
    }


    @Override
    public void getUpdateInfo() {
        Call<ResponseBody> call = ApiClient.userApiService.getUpdateInfo("2");
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean error(String errorMsg) {
                // Errors produce no view callback, so a failed request looks the same to the view
                // as no reply.
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                // A rejected response is also ignored; getVersionInfo runs only after checkSuccess
                // passes, with whatever Gson parses from the result.
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    UpdateAppResponse.ResultBean updateInfo = EntityUtils.gson.fromJson(responseEntity.getResult(), UpdateAppResponse.ResultBean.class);
                    updateView.getVersionInfo(updateInfo);
                }
                return false;
            }
        });
        CallCacheUtils.addCall(updateView, call);
    }
}
