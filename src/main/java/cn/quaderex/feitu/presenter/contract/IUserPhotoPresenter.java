/*
 * Declares getUserPhoto, taking a user uuid.
 */
package cn.quaderex.feitu.presenter.contract;

public interface IUserPhotoPresenter {
    void getUserPhoto(String userUuid);
}
