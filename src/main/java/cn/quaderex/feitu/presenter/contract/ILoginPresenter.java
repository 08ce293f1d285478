/*
 * Declares login with a user name and password and save for a UserInfoBean, all @NonNull.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.feitu.user.UserInfoBean;

public interface ILoginPresenter {
    void login(@NonNull String userName, @NonNull String password);
    void save(@NonNull UserInfoBean user);
}
