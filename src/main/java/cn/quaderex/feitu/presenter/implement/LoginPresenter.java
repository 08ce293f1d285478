/*
 * Handles password login. login sends the username, the MD5 of the password and a device
 * identifier from FeiTuUtils.phone_EIMI. On success it parses a UserInfoBean from the result JSON
 * and passes it, with the username, to loginSuccess. A server refusal message or a transport error
 * goes to loginView.error. save is a separate call that persists the user and marks the session as
 * logged in through UserShared.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.quaderex.feitu.presenter.contract.ILoginPresenter;
import cn.quaderex.feitu.presenter.view.LoginView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.feitu.utils.MD5utils;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.utils.LogUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class LoginPresenter implements ILoginPresenter {

    private LoginView loginView;
    private Context mContext;
    private String TAG = LoginPresenter.class.getSimpleName();

    public LoginPresenter(LoginView loginView, Context mContext) {
        this.loginView = loginView;
        this.mContext = mContext;
    }

    @Override
    public void login(@NonNull final String username, @NonNull String password) {
        // The password is hashed on the device; only the MD5 digest leaves it.
        Call<ResponseBody> call = ApiClient.userApiService.loginByPwd(username, MD5utils.getMD5(password), FeiTuUtils.phone_EIMI(mContext));
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isReverse) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The bean is built from the result string alone, and the username is passed
                    // alongside it.
                    UserInfoBean userInfoBean = EntityUtils.gson.fromJson(responseEntity.getResult(), UserInfoBean.class);
                    LogUtils.d("LoginPresenter", "result:" + userInfoBean);
                    loginView.loginSuccess(userInfoBean, username);
                } else {
                    loginView.error(responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                loginView.error(error);
                return false;
            }

        });
        CallCacheUtils.addCall(loginView, call);
    }

    @Override
    public void save(@NonNull UserInfoBean userInfoBean) {
        LogUtils.d(TAG, "UserEntity UserEntity" + userInfoBean);
        // The user info is stored before UserShared.login runs, both through the view's context
        // rather than mContext.
        UserShared.saveUserInfo(loginView.getContext(), userInfoBean);
        UserShared.login(loginView.getContext(), userInfoBean);
    }
}
