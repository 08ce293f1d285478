/*
 * Declares uploading a Bitmap with an int type, submitting a RealEntity, and fetching or
 * downloading a photo by JSON string and int type.
 */
package cn.quaderex.feitu.presenter.contract;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import cn.quaderex.feitu.user.RealEntity;

public interface IUploadIdCardPresenter {

    void uploadIdCard(@NonNull int type, @NonNull Bitmap photo);

    void submitAuth(RealEntity realEntity);

    void getImagePhoto(String json, int imageType);

    void downloadImagePhoto(String urlJson, int type);
}
