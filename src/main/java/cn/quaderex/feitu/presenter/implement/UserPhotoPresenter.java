/*
 * Turns a stored photo key into a full image URL for a UserPhotoView, prefixing the server result
 * with Configs.BASE_URL, and registers the call with CallCacheUtils under the view.
 */
package cn.quaderex.feitu.presenter.implement;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.presenter.contract.IUserPhotoPresenter;
import cn.quaderex.feitu.presenter.view.UserPhotoView;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UserPhotoPresenter implements IUserPhotoPresenter {
    private static final String TAG = "UserPhotoPresenter";
    private UserPhotoView userView;

    public UserPhotoPresenter(UserPhotoView view) {
        userView = view;
    }


    @Override
    public void getUserPhoto(String ossLeyPath) {
        // A null or blank key returns without making a request.
        if (ossLeyPath == null) {
            return;
        }
        if (ossLeyPath.trim().length() == 0) {
            return;
        }
        Call<ResponseBody> call = ApiClient.userApiService.getUserPhotoUrl(ossLeyPath, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(final ResponseEntity responseEntity, Boolean isSucc) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // For example, a result of "p/1.png" becomes Configs.BASE_URL + "p/1.png".
                    String url = Configs.BASE_URL + responseEntity.getResult();
                    userView.getUserPhoto(url);
                }
                return false;
            }

            // Unlike the other presenters, transport errors are not passed to the view, so it
            // receives nothing when the request fails.
            @Override
            protected boolean error(String message) {
                return false;
            }
        });
        // 添加call到缓存中
        CallCacheUtils.addCall(userView, call);
    }
}
