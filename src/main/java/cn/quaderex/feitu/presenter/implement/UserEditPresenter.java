/*
 * Backs the edit-profile screen: it uploads a new avatar, turns a stored photo key into a URL, and
 * finds one department by id under a parent, reporting to the IEditUserInfoView. Changing the
 * avatar takes two requests. uploadHeaderIcon encodes and uploads the bitmap, and its success
 * calls updatePhoto, which sends the returned path together with the locally stored skill and
 * introduction. The view receives uploadHeaderSuccess only after both requests succeed. Every
 * Retrofit call except the first upload is registered with CallCacheUtils under the view.
 */
package cn.quaderex.feitu.presenter.implement;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.quaderex.base.Configs;
import cn.quaderex.feitu.presenter.contract.IUserEditPresenter;
import cn.quaderex.feitu.presenter.view.IEditUserInfoView;
import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.api.ApiUtils;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.okhttp.CallCacheUtils;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.callback.BaseCallBackAdapter;
import cn.quaderex.utils.BitmapUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UserEditPresenter implements IUserEditPresenter {
    private static final String TAG = "UserEditPresenter";

    private final IEditUserInfoView view;
    /**
     * Used only as the Context for reading the stored UserInfoBean in updatePhoto.
     */
    private final Activity activity;

    public UserEditPresenter(@NonNull final Activity activity, @NonNull final IEditUserInfoView view) {
        this.activity = activity;
        this.view = view;
    }
   
    /**
     * Left empty, so picking an image does nothing in this presenter.
     */
    @Override
    public void choicePic(int requestCode) {
    }

    @Override
    public void uploadHeaderIcon(@NonNull final Bitmap bmp) {
        // The bitmap is cropped with 400 and encoded in doInBackground, off the main thread. The
        // resulting Call is enqueued from onPostExecute on the main thread.
        new AsyncTask<Void, Void, Call<ResponseBody>>() {
            @Override
            protected Call<ResponseBody> doInBackground(Void... params) {
                byte[] bytes = BitmapUtils.bitmap2byteArray(BitmapUtils.startActionCrop(bmp, 400));
                return ApiUtils.uploadFile(bytes);
            }

            @Override
            protected void onPostExecute(Call<ResponseBody> call) {
                call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
                    @Override
                    protected boolean ok(ResponseEntity responseEntity, Boolean isSucc) {
                        if (FeiTuUtils.checkSuccess(responseEntity)) {
                            // The upload's result string becomes the path argument of updatePhoto.
                            // The view is not told about the new avatar until that second request
                            // also succeeds.
                            updatePhoto(responseEntity.getResult(), bmp);
                        } else {
                            // A null entity is reported as view.error(null) instead of being
                            // dereferenced.
                            view.error(responseEntity == null ? null : responseEntity.getMessage());
                        }
                        return false;
                    }

                    @Override
                    protected boolean error(String message) {
                        view.error(message);
                        return false;
                    }
                });
            }
        }.execute();
    }

    @Override
    public void getUserPhoto(String ossLeyPath) {
        // A null or blank key returns with no request and no callback.
        if (ossLeyPath == null){
            return;
        }
        if (ossLeyPath.trim().length()==0){
            return;
        }
        Call<ResponseBody> call = ApiClient.userApiService
                .getUserPhotoUrl(ossLeyPath,
                        FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(final ResponseEntity responseEntity,
                                 Boolean isSucc) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The relative result is prefixed with Configs.BASE_URL. A response rejected
                    // by checkSuccess gives no callback.
                    String url = Configs.BASE_URL
                            + responseEntity.getResult();
                    view.getUserPhoto(url);
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                view.error(message);
                return false;
            }

        });
        // 添加call到缓存中
        CallCacheUtils.addCall(view, call);
    }

    @Override
    public void getDepartmentsType(String parent,String departmentsId) {
        // Only forwards to getDepartment, which is public and can also be called directly.
        getDepartment(parent,departmentsId);
    }
    
    public void getDepartment(String parent,final String departmentsId){
        Call<ResponseBody> call = ApiClient.userApiService
                .queryApartment(parent, FeiTuUtils
                        .getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity, Boolean isSucc) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // The result is a JSON array of ApartmentResponse.ResultBean. It is parsed
                    // through a Gson TypeToken because a generic List type cannot be passed as a
                    // class literal.
                    Type listType = new TypeToken<List<ApartmentResponse.ResultBean>>() {
                    }.getType();
                    Log.d(TAG, "responseEntity" + responseEntity.getResult());
                    List<ApartmentResponse.ResultBean> workspaceTypeBeanList = EntityUtils.gson.fromJson(responseEntity.getResult(), listType);
                    // A linear search for the first bean whose id equals departmentsId. With ids
                    // "3", "7", "9" and departmentsId "7", the second bean is delivered and the
                    // loop stops. If no id matches, the view gets no callback at all.
                    for (ApartmentResponse.ResultBean bean:workspaceTypeBeanList
                         ) {
                        if(bean.getId().equals(departmentsId)){
                            view.getDepartmentsTypeSuccess(bean);
                            break;
                        }
                    }
                } else {
                    view.error(responseEntity == null ? null : responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                view.error(message);
                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }

    private void updatePhoto(final String path, final Bitmap bitmap) {
        // The profile update also sends skill and introduction, so their current values are read
        // from UserShared. A missing bean or null fields are sent as empty strings rather than
        // null.
        UserInfoBean bean = UserShared.getUserInfo(activity);
        String skill = null;
        String introduce = null;
        if (bean != null) {
            skill = bean.getSkill();
            introduce = bean.getIntroduce();
        }
        Call<ResponseBody> call = ApiClient.userApiService.uploadPhoto(skill == null ? "" : skill, introduce == null ? "" : introduce, path, FeiTuUtils.getToken());
        call.enqueue(new BaseCallBackAdapter<ResponseBody>() {
            @Override
            protected boolean ok(ResponseEntity responseEntity,
                                 Boolean isSucc) {
                if (FeiTuUtils.checkSuccess(responseEntity)) {
                    // Reports the uploaded path together with the original bitmap.
                    view.uploadHeaderSuccess(path, bitmap);
                } else {
                    view.error(responseEntity == null ? null : responseEntity.getMessage());
                }
                return false;
            }

            @Override
            protected boolean error(String message) {
                view.error(message);
                return false;
            }
        });
        CallCacheUtils.addCall(view, call);
    }
}
