package cn.quaderex.service.permession;

import android.content.Context;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.IBaseView;

/**
 * What PermissionPresenter reports to the permission dialog (activity or service).
 */
public interface PermissionView extends IBaseView {

    Context getContext();

    void login(UserInfoBean data, String token);

    void getUserInfo(UserInfoBean result);

    void loginSuccess();
}
