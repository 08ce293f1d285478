/*
 * Wraps the system AudioManager to switch playback between loudspeaker and earpiece and to report
 * which one is on.
 */
package cn.quaderex.feitu.utils;

import android.content.Context;
import android.media.AudioManager;

public class MediaPlayerUtils {
    private final AudioManager mAudioManager;

    public MediaPlayerUtils(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public AudioManager getAudioManager() {
        return mAudioManager;
    }

    public void changeToSpeaker() {
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
    }

    public void changeToReceiver() {
        mAudioManager.setSpeakerphoneOn(false);
        // Turning the speakerphone off before entering MODE_IN_CALL routes audio to the earpiece;
        // changeToSpeaker reverses both steps in the opposite order.
        mAudioManager.setMode(AudioManager.MODE_IN_CALL);
    }

    public boolean isSpeakerphoneOn() {
        return mAudioManager.isSpeakerphoneOn();
    }

}
