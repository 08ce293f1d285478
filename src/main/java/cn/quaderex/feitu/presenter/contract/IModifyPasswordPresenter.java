/*
 * Declares changePassword, taking the new password, its repeat and the old password, all non-null.
 */
package cn.quaderex.feitu.presenter.contract;

import android.support.annotation.NonNull;

public interface IModifyPasswordPresenter {
    void changePassword(@NonNull String newPassword, @NonNull String againPassword, @NonNull String oldPassword);
}
