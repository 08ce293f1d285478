/*
 * Declares uploading a non-null Bitmap header icon, getUserPhoto by type, choicePic by code and
 * getDepartmentsType.
 */
package cn.quaderex.feitu.presenter.contract;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public interface IUserEditPresenter {
    void uploadHeaderIcon(@NonNull Bitmap headIcon);
    void getUserPhoto(String userType);
    void choicePic(int code);

    void getDepartmentsType(String code,String department);
}
