/*
 * Declares the same four methods as LoginSmsView plus getResponse, which hands over a plain
 * String; the two interfaces are separate types, so implementing one does not implement the other.
 */
package cn.quaderex.feitu.presenter.view;

import android.content.Context;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.IBaseView;

public interface UserView extends IBaseView {
    Context getContext();

    void login(UserInfoBean userInfoBean, String errorMessage);

    void getRegSms(String result);

    void loginSuccess();

    void getResponse(String s);
}
