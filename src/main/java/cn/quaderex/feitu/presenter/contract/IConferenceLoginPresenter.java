/*
 * Declares login to a room by id and password, listing, saving and deleting room history entries
 * held as EditTextHistoryEntity, and resetEvent.
 */
package cn.quaderex.feitu.presenter.contract;

import cn.quaderex.greendao.entity.EditTextHistoryEntity;

public interface IConferenceLoginPresenter {
    void login(String roomID, String password);

    void getRoomsHistoryList();

    void saveRoomsHistory(EditTextHistoryEntity entity);

    void delRoomsHistory(EditTextHistoryEntity entity);

    void resetEvent();
}
