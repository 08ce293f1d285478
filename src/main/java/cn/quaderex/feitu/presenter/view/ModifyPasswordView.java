/*
 * Reports whether a password change succeeded, echoing both passwords and a status message.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.view.IBaseView;

public interface ModifyPasswordView extends IBaseView {
    void changePasswordStatus(boolean isSuccess, String oldPassword,
                              String newPassword, String statusMessage);
}
