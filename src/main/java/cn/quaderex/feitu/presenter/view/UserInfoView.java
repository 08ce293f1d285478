/*
 * Receives the user's UserInfoBean and, separately, the avatar URL as a String.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.feitu.user.UserInfoBean;
import cn.quaderex.view.IBaseView;

public interface UserInfoView extends IBaseView {

    void getUserInfo(UserInfoBean userInfoBean);

    void getUserPhoto(String headerUrl);
}
