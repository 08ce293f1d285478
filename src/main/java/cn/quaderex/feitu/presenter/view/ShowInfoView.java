/*
 * Adds one callback, carrying no data, that signals a successful update.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.view.IBaseView;

public interface ShowInfoView extends IBaseView {

    void updateSuccess();
}
