package cn.quaderex.feitu.presenter.view;

import cn.quaderex.view.IBaseView;

/**
 * Settings view: logout, and the outcome of clearing the cache.
 */
public interface SettingView extends IBaseView {

    void logout();

    /**
     * 清除缓存数据
     *
     * @param isSuccess     是否成功
     * @param statusMessage 清除数据结果
     */
    void cleanDateStatus(boolean isSuccess, String statusMessage);

}
