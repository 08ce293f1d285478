/*
 * Returns the results of profile editing: the avatar address, a finished upload, and one
 * department entry from ApartmentResponse.
 */
package cn.quaderex.feitu.presenter.view;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import cn.quaderex.model.response.ApartmentResponse;
import cn.quaderex.view.IBaseView;

public interface IEditUserInfoView extends IBaseView {

    /**
     * 获取用户头像地址
     *
     * @param headerUrl
     */
    void getUserPhoto(String headerUrl);

    void uploadHeaderSuccess(@NonNull String photoUrl, Bitmap bitmapTemp);

    void getDepartmentsTypeSuccess(ApartmentResponse.ResultBean apartmentEntity);
}
