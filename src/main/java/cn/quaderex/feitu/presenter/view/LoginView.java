/*
 * Supplies a Context and receives a successful login's UserInfoBean together with its token.
 */
package cn.quaderex.feitu.presenter.view;

import android.content.Context;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.IBaseView;

public interface LoginView extends IBaseView {
    Context getContext();

    void loginSuccess(UserInfoBean result, String token);
}
