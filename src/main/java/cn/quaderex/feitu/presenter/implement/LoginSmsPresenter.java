/*
 * Handles SMS-code login. getRegSms asks the server to send a code to a phone number for a given
 * phoneType and passes the raw result string to the view. login sends the account, a device
 * identifier and the code, then parses a UserInfoBean on success. save persists the user through
 * UserShared and, unlike the password presenter, also tells the view that login succeeded. Every
 * request is registered with CallCacheUtils under the view.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.quaderex.feitu.presenter.contract.ILoginSmsPresenter;
import cn.quaderex.feitu.presenter.view.LoginSmsView;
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

public class LoginSmsPresenter implements ILoginSmsPresenter {

    private LoginSmsView loginSmsView;
    private Context mContext;
    /**
     * Uses LoginPresenter's simple name, so log lines from this class appear under the
     * "LoginPresenter" tag.
     */
    private String TAG = LoginPresenter.class.getSimpleName();

    public LoginSmsPresenter(LoginSmsView loginSmsView, Context mContext) {
        this.loginSmsView = loginSmsView;
        this.mContext = mContext;

    }

    @Override
    public void getRegSms(@NonNull String phone, String phoneType) {
        LogUtils.d(TAG, "LoginSmsPresenter getRegSms getRegSms");
        Call<ResponseBody> call = ApiClient.userApiService.getRegSms(phone, phoneType);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isReverse) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The result is forwarded unparsed; the view decides what it contains.
                    loginSmsView.getRegSms(responseEntity.getResult());
                } else {
                    // A null response yields a null message instead of an exception.
                    loginSmsView.error(responseEntity == null ? null : responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                loginSmsView.error(error);
                return false;
            }

        });
        CallCacheUtils.addCall(loginSmsView, call);
    }

    @Override
    public void login(@NonNull final String acount, @NonNull final String smsCode) {
        // The argument order is account, device identifier, then SMS code.
        Call<ResponseBody> call = ApiClient.userApiService.loginBySms(acount, FeiTuUtils.phone_EIMI(mContext), smsCode);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isReverse) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    UserInfoBean userInfoBean = EntityUtils.gson.fromJson(responseEntity.getResult(), UserInfoBean.class);
                    // The account is passed back so the view knows which login the bean belongs
                    // to.
                    loginSmsView.login(userInfoBean, acount);
                } else {
                    loginSmsView.error(responseEntity == null ? null : responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                loginSmsView.error(error);
                return false;
            }

        });
        CallCacheUtils.addCall(loginSmsView, call);
    }

    @Override
    public void save(@NonNull UserInfoBean userInfoBean) {
        LogUtils.d(TAG, "UserEntity UserEntity" + userInfoBean);
        UserShared.saveUserInfo(loginSmsView.getContext(), userInfoBean);
        UserShared.login(loginSmsView.getContext(), userInfoBean);
        // The view is told only after both UserShared writes have run.
        loginSmsView.loginSuccess();
    }

}
