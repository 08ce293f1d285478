/*
 * Receives one String result for the user's photo.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.view.IBaseView;

public interface UserPhotoView extends IBaseView {
    void getUserPhoto(String result);
}
