/*
 * Changes the signed-in user's password. It sends the username, the MD5 digests of the old and new
 * passwords and the session token. On success it reports true, the username, the plain new
 * password and the server message to the view. A response that fails checkSuccess produces no view
 * callback at all, while transport errors go to view.error. The call is registered with
 * CallCacheUtils under the view.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.quaderex.feitu.presenter.contract.IModifyPasswordPresenter;
import cn.quaderex.feitu.presenter.view.ModifyPasswordView;
import cn.quaderex.feitu.utils.MD5utils;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ModifyPasswordPresenter implements IModifyPasswordPresenter {

    private static final String TAG = ModifyPasswordPresenter.class.getSimpleName();
    private ModifyPasswordView view;
    private Context mContext;

    public ModifyPasswordPresenter(Context mContext, ModifyPasswordView view) {
        this.view = view;
        this.mContext = mContext;
    }

    @Override
    public void changePassword(@NonNull final String username, @NonNull String oldPassword, @NonNull final String newPassword) {
        // Both passwords are hashed before sending, matching the hashing used by password login.
        Call<ResponseBody> call = ApiClient.userApiService.modifyPassword(username, MD5utils.getMD5(oldPassword), MD5utils.getMD5(newPassword), FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isReverse) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The view receives the plain new password, not its digest. Only a success
                    // ever reaches changePasswordStatus, so its first argument here is always
                    // true.
                    view.changePasswordStatus(true, username, newPassword, responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String error) {
                view.error(error);
                return false;
            }

        });
        // Registered after enqueue, keyed by the view, like the other presenters' calls.
        CallCacheUtils.addCall(view, call);
    }

}
