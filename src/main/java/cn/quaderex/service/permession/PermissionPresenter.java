/*
 * Adapts two presenters to a single PermissionView: the constructor wraps UserInfoPresenter and
 * UserPresenter each in an anonymous view that forwards their callbacks to permissionView. The
 * three public methods only delegate, so results arrive later through those callbacks, never as
 * return values. loading, dismissDialog and error from both presenters land on the same view, so
 * it sees one loading cycle for each call made.
 */
package cn.quaderex.service.permession;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.quaderex.feitu.presenter.implement.UserInfoPresenter;
import cn.quaderex.feitu.presenter.implement.UserPresenter;
import cn.quaderex.feitu.presenter.view.UserInfoView;
import cn.quaderex.feitu.presenter.view.UserView;
import cn.quaderex.feitu.user.UserInfoBean;

/**
 * The user calls of the permission dialog, done by UserInfoPresenter (user/info, keeping the
 * stored user) and UserPresenter (saving a logged-in user); their answers go to the
 * PermissionView.
 */
public class PermissionPresenter {

    private final PermissionView permissionView;
    private final UserInfoPresenter userInfoPresenter;
    private final UserPresenter userPresenter;

    public PermissionPresenter(PermissionView view, Context context) {
        this.permissionView = view;
        // Only the user info and the loading, dismiss and error callbacks are passed on; the photo
        // URL callback is dropped.
        this.userInfoPresenter = new UserInfoPresenter(context, new UserInfoView() {
            @Override
            public void getUserInfo(UserInfoBean userInfoBean) {
                permissionView.getUserInfo(userInfoBean);
            }

            @Override
            public void getUserPhoto(String headerUrl) {
            }

            @Override
            public void loading(String message) {
                permissionView.loading(message);
            }

            @Override
            public void dismissDialog() {
                permissionView.dismissDialog();
            }

            @Override
            public void error(String msg) {
                permissionView.error(msg);
            }
        });
        // Of the UserView callbacks, the SMS and raw-response results are discarded; the rest
        // reach permissionView.
        this.userPresenter = new UserPresenter(context, new UserView() {
            @Override
            public Context getContext() {
                // UserPresenter gets its context through this, so it uses the view's context
                // rather than the one passed to this constructor.
                return permissionView.getContext();
            }

            @Override
            public void login(UserInfoBean userInfoBean, String errorMessage) {
                // errorMessage is passed on unchanged as the second argument, which
                // PermissionView.login names token.
                permissionView.login(userInfoBean, errorMessage);
            }

            @Override
            public void getRegSms(String result) {
            }

            @Override
            public void loginSuccess() {
                permissionView.loginSuccess();
            }

            @Override
            public void getResponse(String s) {
            }

            @Override
            public void loading(String message) {
                permissionView.loading(message);
            }

            @Override
            public void dismissDialog() {
                permissionView.dismissDialog();
            }

            @Override
            public void error(String msg) {
                permissionView.error(msg);
            }
        });
    }

    /**
     * Fetches the user (user/info) and hands it to PermissionView.getUserInfo.
     */
    public void getUserInfo() {
        // Returns at once; the fetched bean comes back through the getUserInfo callback set up in
        // the constructor.
        userInfoPresenter.getUserInfo();
    }

    /**
     * Stores a freshly logged-in user and its token, then calls PermissionView.loginSuccess.
     */
    public void save(@NonNull UserInfoBean bean) {
        userPresenter.save(bean);
    }

    /**
     * Stores fetched user info, keeping the stored token and e-signature.
     */
    public void saveInfo(@NonNull UserInfoBean bean) {
        userInfoPresenter.saveInfo(bean);
    }
}
