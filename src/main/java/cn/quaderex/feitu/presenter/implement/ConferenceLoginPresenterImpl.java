/*
 * Drives a conference login through the WebRTC SDK instance held by AppController, and keeps a
 * history of joined room numbers in the GreenDAO database "list_history.db". resetEvent registers
 * this presenter as the SDK's event listener, so it must run before login for the connect results
 * to arrive here. login stores the room number and starts the connection. The SDK then answers
 * through onConferenceConnected, which saves the room and tells the view, or through
 * onConferenceFailure, which sends the view a parsed error. The history methods read, delete and
 * upsert rows, and the remaining SDK callbacks only log or do nothing.
 */
package cn.quaderex.feitu.presenter.implement;

import android.content.Context;
import android.util.Log;

import cn.quaderex.base.AppController;
import cn.quaderex.feitu.presenter.contract.IConferenceLoginPresenter;
import cn.quaderex.feitu.presenter.view.IConferenceLoginView;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.greendao.GreenDaoUtils;
import cn.quaderex.greendao.entity.EditTextHistoryEntity;
import cn.quaderex.greendao.entity.EditTextHistoryEntityDao;
import cn.quaderex.utils.LogUtils;
import cn.quaderex.utils.VideoErrorCodeUtils;

import com.cci.webrtcsdk.CCIWebRTCSdk;
import com.cci.webrtcsdk.EnumUtils;
import com.cci.webrtcsdk.OnCCIWebRTCEvent;
import com.cci.webrtcsdk.Participant;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ConferenceLoginPresenterImpl implements IConferenceLoginPresenter,OnCCIWebRTCEvent {
    private static final String TAG = ConferenceLoginPresenterImpl.class.getSimpleName();
    private Context       mContext;
    private IConferenceLoginView mLoginView;
    /**
     * Taken from the application-wide AppController rather than created here, so setEvent and
     * disconnect act on that shared instance.
     */
    private final CCIWebRTCSdk mCciWebRTCSdk;
    /**
     * Set by login and read later by saveRoom when the connected callback fires; a second login
     * before the first connects overwrites it, so the room saved is the latest one requested.
     */
    private String roomNum;

    public ConferenceLoginPresenterImpl(Context context, IConferenceLoginView loginView) {
        mContext = context;
        mLoginView = loginView;
        mCciWebRTCSdk = AppController.getInstance().mCciWebRTCSdk;
    }

    @Override
    public void resetEvent() {
        // Makes this object the SDK's callback target; without it onConferenceConnected and
        // onConferenceFailure below are not called on this presenter.
        mCciWebRTCSdk.setEvent(this);
    }

    @Override
    public void login(String roomNum, String pwd) {
        // An existing session is dropped first so connect starts from a logged-out state.
        if (mCciWebRTCSdk.isLoggedIn()) {
            mCciWebRTCSdk.disconnect();
        }
        this.roomNum = roomNum;
        int result = mCciWebRTCSdk.connect(roomNum + "@onecc.me", pwd, UserShared.getUserName(mContext));
        LogUtils.d(TAG, "connect:" + result);
    }

    @Override
    public void getRoomsHistoryList() {
        // The session for "list_history.db" is fetched on each call; rows come back newest first
        // by AddDate, and the view gets the whole list even when it is empty.
        EditTextHistoryEntityDao dao = GreenDaoUtils.getInstance().getDaoSession("list_history.db").getEditTextHistoryEntityDao();
        List<EditTextHistoryEntity> list = dao.queryBuilder().orderDesc(EditTextHistoryEntityDao.Properties.AddDate).list();

        mLoginView.refreshRoomHistoryList(list);
    }

    @Override
    public void delRoomsHistory(EditTextHistoryEntity entity) {
        EditTextHistoryEntityDao dao = GreenDaoUtils.getInstance().getDaoSession("list_history.db").getEditTextHistoryEntityDao();
        // GreenDAO deletes by the entity's primary key, so the entity should be one read from this
        // table, such as an item from getRoomsHistoryList.
        dao.delete(entity);
    }

    @Override
    public void saveRoomsHistory(EditTextHistoryEntity entity) {
            Log.d(TAG, "entity:" + entity);
            EditTextHistoryEntityDao dao = GreenDaoUtils.getInstance().getDaoSession("list_history.db").getEditTextHistoryEntityDao();
            // insertOrReplace overwrites any row that has the same primary key instead of failing
            // on it.
            dao.insertOrReplace(entity);
    }

    @Override
    public void onConferenceFailure(int errorCode) {
        // The SDK's numeric code is turned into a displayable message by VideoErrorCodeUtils
        // before it reaches the view.
        mLoginView.error(VideoErrorCodeUtils.parseCode(errorCode));
    }

    @Override
    public void onConferenceConnected() {
        // Saving runs before loginSuccess, whose history refresh then lists the room, and only
        // here, so rooms from failed logins never reach history.
        saveRoom();
        mLoginView.loginSuccess();
    }

    private void saveRoom() {
        // Only the room number and the current epoch-millisecond time are set; that time is the
        // AddDate that getRoomsHistoryList sorts on.
        EditTextHistoryEntity historyEntity = new EditTextHistoryEntity();
        historyEntity.setAccountNumber(roomNum);
        historyEntity.setAddDate(System.currentTimeMillis());
        saveRoomsHistory(historyEntity);
    }

    @Override
    public void onConferenceMediaConnected() {
        LogUtils.d(TAG,"onConferenceMediaConnected");
    }

    @Override
    public void onConferenceDisconnected(String failureReason) {
        // A disconnect is only logged, and the view is not told.
        LogUtils.d(TAG,"onConferenceDisconnected "+failureReason);
    }

    @Override
    public void onCallDisconnected(UUID resourceId, String failureReason) {
        LogUtils.d(TAG,"onCallDisconnected");

    }

    @Override
    public void onDataVideoBegin(String resourceId) {
        LogUtils.d(TAG,"onDataVideoBegin");
    }

    @Override
    public void onDataVideoEnd() {
        LogUtils.d(TAG,"onDataVideoEnd");
    }

    @Override
    public void onPostPresentationSuccess() {
        LogUtils.d(TAG,"onPostPresentationSuccess");

    }

    @Override
    public void onPostPresentationFailure() {
        LogUtils.d(TAG,"onPostPresentationFailure");

    }

    @Override
    public void onConferenceUpdate(boolean mute, boolean hold) {
        LogUtils.d(TAG,"onConferenceLayoutUpdated");

    }

    @Override
    public void onParticipantAdded(Participant participant) {
        LogUtils.d(TAG,"onParticipantAdded");

    }

    @Override
    public void onParticipantRemoved(Participant participant) {
        LogUtils.d(TAG,"onParticipantRemoved");

    }

    @Override
    public void onParticipantSyncEnd(Participant[] participantList) {
        LogUtils.d(TAG,"onParticipantSyncEnd");

    }

    @Override
    public void onStageUpdate(Participant[] stageParticipantList) {
        LogUtils.d(TAG,"onStageUpdate");

    }

    @Override
    public void onParticipantChanged(Participant participant) {
        LogUtils.d(TAG,"onParticipantChanged");

    }

    @Override
    public void onConferenceLayoutUpdated(EnumUtils.LAYOUT_MODE layout) {
        LogUtils.d(TAG,"onConferenceLayoutUpdated");

    }

    @Override
    public void onMessageRecieved(String senderId, String messageType, String message) {
        LogUtils.d(TAG,"onMessageRecieved");

    }

    @Override
    public void onConferenceSwitchMediaStatus(boolean audio, boolean video) {
        LogUtils.d(TAG,"onConferenceSwitchMediaStatus");

    }

    /**
     * Incoming-call events are ignored on this screen.
     */
    @Override
    public void onIncomingCall(String messageType, String conferenceId, String conferenceName, String sponsorName, String sponsorId) {
    }

    @Override
    public void onIncomingCallCancelled(JSONObject jsonObject) {
    }

    @Override
    public void onRegistered() {
        LogUtils.d(TAG,"onRegistered");
    }

    @Override
    public void onRegisterfailure() {
        LogUtils.d(TAG,"onRegisterfailure");
    }

    @Override
    public void onConnectionReset() {
        LogUtils.d(TAG,"onConnectionReset");
    }
}
