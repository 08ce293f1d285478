/*
 * Declares requesting a registration SMS by phone and uuid, saving a UserInfoBean, and logging in;
 * every argument is @NonNull.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.feitu.user.UserInfoBean;

public interface ILoginSmsPresenter {
    void getRegSms(@NonNull String phone, @NonNull String uuId);

    void save(@NonNull UserInfoBean user);

    void login(@NonNull String user, @NonNull String pwd);
}
