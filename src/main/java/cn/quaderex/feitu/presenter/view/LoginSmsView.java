/*
 * Login-by-SMS callbacks: a Context supplier, a login result with an error message, the
 * registration SMS result and a success signal.
 */
package cn.quaderex.feitu.presenter.view;

import android.content.Context;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.IBaseView;

public interface LoginSmsView extends IBaseView {

    Context getContext();

    void login(UserInfoBean userInfoBean, String errorMessage);

    void getRegSms(String result);

    void loginSuccess();
}
