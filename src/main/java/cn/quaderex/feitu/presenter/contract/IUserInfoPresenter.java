/*
 * Declares getUserPhoto by type, getUserInfo, saveInfo for a non-null UserInfoBean and callHelp.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

import cn.quaderex.feitu.user.UserInfoBean;

public interface IUserInfoPresenter {
    void getUserPhoto(String userType);
    void getUserInfo();
    void saveInfo(@NonNull UserInfoBean user);
    void callHelp();
}
