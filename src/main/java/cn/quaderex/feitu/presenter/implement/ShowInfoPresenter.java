/*
 * Updates one profile field at a time, either the skill or the introduction, for a ShowInfoView.
 * The server call uploadPhoto takes skill, introduction and photo key together. Each method
 * therefore reads the other two values from the user record cached by UserShared and resends them
 * unchanged alongside the new value. Success and error are forwarded to the view; the cached
 * record is not changed here.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;

import cn.quaderex.feitu.presenter.contract.IShowInfoPresenter;
import cn.quaderex.feitu.presenter.view.ShowInfoView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ShowInfoPresenter implements IShowInfoPresenter {
    private String TAG = ShowInfoPresenter.class.getSimpleName();
    private ShowInfoView showInfoView;
    private Context mContext;

    public ShowInfoPresenter(ShowInfoView showInfoView, Context mContext) {
        this.showInfoView = showInfoView;
        this.mContext = mContext;
    }

    /**
     * @param newSkill 最新擅长
     */
    @Override
    public void updateUserSkill(String newSkill) {
        // The cached record is dereferenced without a check, so a user record must already be
        // saved through UserShared before this is called.
        UserInfoBean savedUser = UserShared.getUserInfo(mContext);
        String photoUuid = savedUser.getPhotoKey();
        String introduction = savedUser.getIntroduce();
        // The argument order is skill, introduction, photo key, token; only the first argument is
        // new here.
        Call<ResponseBody> call = ApiClient.userApiService.uploadPhoto(newSkill, introduction, photoUuid, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean error(String errorMsg) {
                showInfoView.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                // updateSuccess is called for any response reaching ok, with no checkSuccess test.
                showInfoView.updateSuccess();
                return false;
            }
        });
        CallCacheUtils.addCall(showInfoView, call);
    }

    /**
     * @param newIntroduce 最新简介
     */
    @Override
    public void updateUserIntroduce(String newIntroduce) {
        UserInfoBean savedUser = UserShared.getUserInfo(mContext);
        String photoUuid = savedUser.getPhotoKey();
        String skill = savedUser.getSkill();
        // Same call as updateUserSkill, with the cached skill first and the new introduction
        // second.
        Call<ResponseBody> call = ApiClient.userApiService.uploadPhoto(skill, newIntroduce, photoUuid, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean error(String errorMsg) {
                showInfoView.error(errorMsg);
                return false;
            }

            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isBackUp) {
                showInfoView.updateSuccess();
                return false;
            }
        });
        CallCacheUtils.addCall(showInfoView, call);
    }
}
