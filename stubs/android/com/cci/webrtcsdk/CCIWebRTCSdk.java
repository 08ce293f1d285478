// Stand-in for the CCI WebRTC video SDK (not served by any registry): only the members this app calls; no media,
// connection answered locally.
package com.cci.webrtcsdk;

import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * One app-wide session. connect() is answered asynchronously on the main thread through the registered
 * OnCCIWebRTCEvent; no network is used, so any non-empty room is accepted and the pin is not checked.
 */
public class CCIWebRTCSdk {

    /** Error code for an invalid conference (the app's VideoErrorCodeUtils.ERespConferenceInvalid). */
    private static final int RESP_CONFERENCE_INVALID = 63001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCCIWebRTCEvent event;
    private boolean loggedIn;
    private boolean mediaConnected;

    public void setEvent(OnCCIWebRTCEvent event) {
        this.event = event;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** True while the media of a joined conference is up (after escalateMedia). */
    public boolean isCallActive() {
        return loggedIn && mediaConnected;
    }

    /**
     * Joins the conference "room@domain" (the session counts as logged in from here). Returns 0 when
     * the request is accepted (the answer, onConferenceConnected, follows on the main thread), or the error code also reported through
     * onConferenceFailure when the room part is empty.
     */
    public int connect(String uri, String pin, String displayName) {
        String room = uri == null ? "" : uri;
        int at = room.indexOf('@');
        if (at >= 0) {
            room = room.substring(0, at);
        }
        if (room.trim().isEmpty()) {
            post(new Answer() {
                @Override
                void deliver(OnCCIWebRTCEvent e) {
                    e.onConferenceFailure(RESP_CONFERENCE_INVALID);
                }
            });
            return RESP_CONFERENCE_INVALID;
        }
        loggedIn = true;
        post(new Answer() {
            @Override
            void deliver(OnCCIWebRTCEvent e) {
                e.onConferenceConnected();
            }
        });
        return 0;
    }

    /** Brings up the audio/video of the joined conference; answered with onConferenceMediaConnected. */
    public void escalateMedia() {
        if (!loggedIn) {
            return;
        }
        mediaConnected = true;
        post(new Answer() {
            @Override
            void deliver(OnCCIWebRTCEvent e) {
                e.onConferenceMediaConnected();
            }
        });
    }

    public void disconnectMedia() {
        mediaConnected = false;
    }

    /** Leaves the conference; answered with onConferenceDisconnected. */
    public void disconnect() {
        if (!loggedIn) {
            return;
        }
        loggedIn = false;
        mediaConnected = false;
        post(new Answer() {
            @Override
            void deliver(OnCCIWebRTCEvent e) {
                e.onConferenceDisconnected("");
            }
        });
    }

    /** Mutes or unmutes the local microphone; with no media here it succeeds while in a conference. */
    public boolean muteSelfAudio(boolean mute) {
        return loggedIn;
    }

    /** Turns the local camera off or on; with no media here it succeeds while in a conference. */
    public boolean muteSelfVideo(boolean mute) {
        return loggedIn;
    }

    /** The remote video: with no media, the view just shows a dark frame. null detaches it. */
    public void setVideoView(GLSurfaceView view) {
        if (view != null) {
            view.setBackgroundColor(Color.BLACK);
        }
    }

    /** Where the shared-content stream would be drawn; there is none here. */
    public void setDataRenderView(ImageView view) {
    }

    /** Position and size (percent of the video view) of the local preview; there is no preview here. */
    public void moveSelfView(int xPercent, int yPercent, int widthPercent, int heightPercent) {
    }

    /** Switches between front and back camera; there is no camera capture here. */
    public void switchCamera() {
    }

    private abstract static class Answer {
        abstract void deliver(OnCCIWebRTCEvent e);
    }

    /** Delivers the answer later on the main thread, to the handler registered at that moment. */
    private void post(final Answer answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event != null) {
                    answer.deliver(event);
                }
            }
        });
    }
}
