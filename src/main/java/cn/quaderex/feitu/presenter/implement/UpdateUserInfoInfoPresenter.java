/*
 * Fetches the current user's profile from the server for an UpdateUserInfoView, and separately
 * copies the auditing status of a given profile into the locally cached one. getUserInfo parses
 * the result into a UserInfoBean and hands it to the view only when checkSuccess accepts it.
 * saveInfo works only on local storage through UserShared. The two methods are independent, and a
 * caller can pass the bean from getUserInfo to saveInfo to refresh the cached status.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.quaderex.feitu.presenter.contract.IUpdateUserInfoPresenter;
import cn.quaderex.feitu.presenter.view.UpdateUserInfoView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UpdateUserInfoInfoPresenter implements IUpdateUserInfoPresenter {
    private String TAG = LoginPresenter.class.getSimpleName();
    private UpdateUserInfoView updateView;
    private Context mContext;

    public UpdateUserInfoInfoPresenter(UpdateUserInfoView updateView, Context mContext) {
        this.updateView = updateView;
        this.mContext = mContext;
    }


    @Override
    public void getUserInfo() {
        // Uses the current token. Errors go to updateView.error, and rejected responses are
        // dropped without any callback.
        Call<ResponseBody> call = ApiClient.userApiService.getUserInfo(FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean error(String errorMsg) {
                updateView.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    UserInfoBean updateInfo = EntityUtils.gson.fromJson(responseEntity.getResult(), UserInfoBean.class);
                    updateView.getUserInfo(updateInfo);
                }
                return false;
            }
        });
        CallCacheUtils.addCall(updateView, call);
    }

    @Override
    public void saveInfo(@NonNull UserInfoBean userInfoBean) {
        // Read-modify-write: only the auditing status and its name come from the argument, and
        // every other cached field keeps its stored value. The cached record must exist, because
        // it is dereferenced without a null check.
        UserInfoBean info = UserShared.getUserInfo(mContext);
        info.setAuditingStatus(userInfoBean.getAuditingStatus());
        info.setAuditingStatusName(userInfoBean.getAuditingStatusName());
        // Persists the merged record, so later UserShared reads see the new status.
        UserShared.saveUserInfo(mContext, info);
    }
}
