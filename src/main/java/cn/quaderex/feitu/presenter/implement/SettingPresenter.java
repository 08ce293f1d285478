/*
 * Handles account actions for a SettingView. quit sends a logout request with the stored uuid and
 * the current token, and calls the view's logout once a response reaches ok. cleanCache has no
 * body.
 */
package cn.quaderex.feitu.presenter.implement;

import android.app.Activity;
import android.support.annotation.NonNull;

import cn.quaderex.feitu.presenter.contract.ISettingPresenter;
import cn.quaderex.feitu.presenter.view.SettingView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.library.SPUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SettingPresenter implements ISettingPresenter {
    private final SettingView view;
    private final Activity    activity;

    public SettingPresenter(@NonNull SettingView view, @NonNull Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void cleanCache() {
    }

    /**
     * 用户退出登陆
     */
    @Override
    public void quit() {
        // SPUtils supplies an empty-string default, so a missing uuid still sends the request,
        // with an empty uuid.
        String uuid = (String) SPUtils.get("uuid", "");
        Call<ResponseBody> call = ApiClient.userApiService.loginOut(uuid,
                FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            // On failure, view.logout() is not called; the view shows the message and allows a retry.
            @Override
            protected boolean error(String errorMsg) {
                view.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                // logout runs for every response that reaches ok; checkSuccess is not consulted
                // here.
                view.logout();
                return false;
            }
        });
        // Registered with CallCacheUtils under the view after enqueue.
        CallCacheUtils.addCall(view, call);
    }


}
