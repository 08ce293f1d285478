/*
 * Signals a successful login and supplies a list of EditTextHistoryEntity records to refresh a
 * room-history list.
 */
package cn.quaderex.feitu.presenter.view;

import cn.quaderex.greendao.entity.EditTextHistoryEntity;
import cn.quaderex.view.IBaseView;

import java.util.List;

public interface IConferenceLoginView extends IBaseView {

    void loginSuccess();

    void refreshRoomHistoryList(List<EditTextHistoryEntity> historyList);
}
