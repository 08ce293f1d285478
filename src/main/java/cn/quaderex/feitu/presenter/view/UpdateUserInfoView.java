/*
 * Supplies a Context, receives the loaded UserInfoBean, and is told when a login succeeds.
 */
package cn.quaderex.feitu.presenter.view;

import android.content.Context;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.IBaseView;

public interface UpdateUserInfoView extends IBaseView {
    Context getContext();

    void getUserInfo(UserInfoBean userInfo);

    void loginSuccess();
}
