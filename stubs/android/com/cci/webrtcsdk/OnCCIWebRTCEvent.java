// Stand-in for the CCI WebRTC video SDK (not served by any registry): only the members this app calls; no media, connection answered locally.
package com.cci.webrtcsdk;

import org.json.JSONObject;

import java.util.UUID;

/** Receiver of the SDK's events, delivered on the main thread. */
public interface OnCCIWebRTCEvent {
    void onIncomingCall(String messageType, String conferenceId, String conferenceName, String sponsorName,
                        String sponsorId);

    void onIncomingCallCancelled(JSONObject jsonObject);

    void onRegistered();

    void onRegisterfailure();

    void onParticipantAdded(Participant participant);

    void onParticipantRemoved(Participant participant);

    void onParticipantChanged(Participant participant);

    void onParticipantSyncEnd(Participant[] participantList);

    void onStageUpdate(Participant[] stageParticipantList);

    void onCallDisconnected(UUID resourceId, String failureReason);

    void onDataVideoBegin(String resourceId);

    void onDataVideoEnd();

    void onConferenceFailure(int errorCode);

    void onMessageRecieved(String senderId, String messageType, String message);

    void onConferenceConnected();

    void onConferenceMediaConnected();

    void onConferenceDisconnected(String failureReason);

    void onConferenceUpdate(boolean mute, boolean hold);

    void onConferenceSwitchMediaStatus(boolean audio, boolean video);

    void onConferenceLayoutUpdated(EnumUtils.LAYOUT_MODE layout);

    void onPostPresentationFailure();

    void onPostPresentationSuccess();

    void onConnectionReset();
}
