/*
 * Declares SMS request, registration, save, login and password reset; every parameter is @NonNull,
 * and register and findPwd both take a reg string alongside an account and a password.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.feitu.user.UserInfoBean;

public interface IUserPresenter {
    void getRegSms(@NonNull String phone, @NonNull String socialAccout);

    void register(@NonNull String social, @NonNull String reg, @NonNull String password);

    void save(@NonNull UserInfoBean user);

    void login(@NonNull String user, @NonNull String pwd);

    void findPwd(@NonNull String socialAccounts, @NonNull String reg, @NonNull String newPassword);
}
