/*
 * Handles account actions for a UserView: requesting an SMS code, registering, resetting a
 * password, logging in, and storing a user locally. Each network method builds a Retrofit call and
 * delivers results only when FeiTuUtils.checkSuccess accepts them. Transport errors go to
 * view.error, and each call is registered with CallCacheUtils under the view. save is called
 * separately; it persists a user and then tells the view the login succeeded.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.quaderex.feitu.presenter.contract.IUserPresenter;
import cn.quaderex.feitu.presenter.view.UserView;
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

public class UserPresenter implements IUserPresenter {
    private UserView userView;
    private Context mContext;

    private static final String TAG = "UserPresenter";

    public UserPresenter(Context context, UserView view) {
        userView = view;
        mContext = context;
    }


    @Override
    public void getRegSms(@NonNull String phone, String type) {
        // No token is sent with this request, and on success the result string is handed to the
        // view unchanged.
        Call<ResponseBody> call = ApiClient.userApiService.getRegSms(phone, type);
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity body, Boolean isSucc) {
                if (FeiTuUtils.checkSuccess(body)) {
                    userView.getRegSms(body.getResult());
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                userView.error(message);
                return false;
            }
        });
        CallCacheUtils.addCall(userView, call);
    }

    @Override
    public void register(@NonNull final String phone, @NonNull final String pwd, @NonNull String sms) {
        // The password goes through MD5utils.getMD5 before sending, so the plain password is never
        // put in the request; findPwd and login do the same.
        Call<ResponseBody> response = ApiClient.userApiService.register(phone, MD5utils.getMD5(pwd), sms);
        response.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity body, Boolean isSucc) {
                LogUtils.d(TAG, "UserPresenter body " + body.toString());
                if (FeiTuUtils.checkSuccess(body)) {
                    // A successful registration reports the server's message rather than its
                    // result. A rejected one gives no callback here, unlike findPwd.
                    userView.getResponse(body.getMessage());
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
        CallCacheUtils.addCall(userView, response);
    }

    @Override
    public void findPwd(@NonNull final String phone, @NonNull final String pwd, @NonNull String sms) {
        Call<ResponseBody> response = ApiClient.userApiService.getFindPassword(phone, MD5utils.getMD5(pwd), sms);
        response.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity body, Boolean isSucc) {
                if (FeiTuUtils.checkSuccess(body)) {
                    userView.getResponse(body.getMessage());
                } else {
                    // A rejected reset is reported to view.error with the server's message.
                    userView.error(body.getMessage());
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
        CallCacheUtils.addCall(userView, response);
    }

    @Override
    public void login(@NonNull final String phone, @NonNull final String pwd) {
        // Besides the phone and the converted password, the request carries the value
        // FeiTuUtils.phone_EIMI returns for the context.
        Call<ResponseBody> call = ApiClient.userApiService.loginByPwd(phone, MD5utils.getMD5(pwd), FeiTuUtils.phone_EIMI(mContext));
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isSucc) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The result JSON becomes a UserInfoBean, which is passed to the view with the
                    // phone number used to log in. Nothing is stored at this point.
                    UserInfoBean bean = EntityUtils.gson.fromJson(responseEntity.getResult(), UserInfoBean.class);
                    userView.login(bean, phone);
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
    public void save(@NonNull UserInfoBean bean) {
        LogUtils.d(TAG, "UserEntity UserEntity" + bean);
        // The profile is saved before UserShared.login runs, and the view is notified only after
        // both steps, so it always sees the stored state.
        UserShared.saveUserInfo(mContext, bean);
        UserShared.login(mContext, bean);
        userView.loginSuccess();
    }
}
