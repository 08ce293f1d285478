/*
 * Declares saveInfo for a non-null UserInfoBean and a parameterless getUserInfo.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.feitu.user.UserInfoBean;

public interface IUpdateUserInfoPresenter {

    void saveInfo(@NonNull UserInfoBean user);

    void getUserInfo();
}
