/*
 * Reports ID-card image work: an uploaded card URL with its Bitmap, a fetched image URL or
 * downloaded bytes for one side, and the result of the auth submission.
 */
package cn.quaderex.feitu.presenter.view;

import android.graphics.Bitmap;

import cn.quaderex.view.IBaseView;

public interface IUploadIdCardView extends IBaseView {

    void uploadIdCard(String mUserCardsUrl, Bitmap bitmapTemp);

    void getImagePhoto(String url, int mSide);

    void downloadImagePhoto(byte[] imageData, int mSide);

    /**
     * 提交用户认证信息
     */
    void submitAuth(Boolean result);
}
