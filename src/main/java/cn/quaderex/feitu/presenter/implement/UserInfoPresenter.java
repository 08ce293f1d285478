/*
 * Loads the signed-in user's profile and photo URL for a UserInfoView, starts a help phone call,
 * and merges an edited profile into local storage. Network results reach the view only when
 * FeiTuUtils.checkSuccess accepts them, and transport errors go to view.error. Both requests are
 * registered with CallCacheUtils under the view.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.presenter.contract.IUserInfoPresenter;
import cn.quaderex.feitu.presenter.view.UserInfoView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.utils.LogUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UserInfoPresenter implements IUserInfoPresenter {
    private Context mContext;
    private UserInfoView userView;
    private static final String TAG = "UserInfoPresenter";

    public UserInfoPresenter(Context context, UserInfoView view) {
        userView = view;
        mContext = context;
    }

    @Override
    public void getUserInfo() {
        LogUtils.d(TAG, "getUserInfo");
        Call<ResponseBody> call = ApiClient.userApiService.getUserInfo(FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(final ResponseEntity responseEntity,
                                 Boolean isSucc) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The result string is JSON, parsed into a UserInfoBean by the shared Gson
                    // instance.
                    UserInfoBean bean = EntityUtils.gson.fromJson(responseEntity.getResult(), UserInfoBean.class);
                    userView.getUserInfo(bean);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                userView.error(message);
                return false;
            }

        });
        // 添加call到缓存中
        CallCacheUtils.addCall(userView, call);
    }

    @Override
    public void getUserPhoto(String ossLeyPath) {
        // A null or blank key returns early with no request and no callback.
        if (ossLeyPath == null) {
            return;
        }
        if (ossLeyPath.trim().length() == 0) {
            return;
        }
        Call<ResponseBody> call = ApiClient.userApiService.getUserPhotoUrl(ossLeyPath, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(final ResponseEntity responseEntity, Boolean isSucc) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The relative path from the server is prefixed with Configs.BASE_URL.
                    String url = Configs.BASE_URL + responseEntity.getResult();
                    userView.getUserPhoto(url);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                userView.error(message);
                return false;
            }
        });
        // 添加call到缓存中
        CallCacheUtils.addCall(userView, call);
    }

    @Override
    public void callHelp() {
        Intent intent = new Intent();
        // This string is the value of Intent.ACTION_CALL, which places the call straight away and
        // needs the CALL_PHONE permission. A non-Activity context would also need
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:4000000000"));
        mContext.startActivity(intent);
    }

    @Override
    public void saveInfo(@NonNull final UserInfoBean bean) {
        // The e-signature and token are copied from the stored profile into the caller's bean,
        // which is changed in place. Saving an edited bean therefore keeps those two stored
        // values.
        UserInfoBean info = UserShared.getUserInfo(mContext);
        bean.setEsignature(info.getEsignature());
        bean.setToken(info.getToken());
        UserShared.saveUserInfo(mContext, bean);
    }
}
