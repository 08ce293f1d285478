/*
 * Drives slide playback of a series. Messages posted to a PlayHandler carry START_STATE or
 * STOP_STATE. Handling a message enables or disables the previous and next buttons and, on
 * START_STATE, advances the shared DcmConfig.index through the activity's seek bar. stopPlay
 * clears pending messages, and once releaseHander drops the handler, every send method does
 * nothing.
 */
package cn.quaderex.image.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import cn.quaderex.R;
import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.utils.DcmConfig;

public class PlayHandlerUtils {
    private PlayHandler playHandler;
    private Activity mActivity;

    public PlayHandlerUtils(Activity activity) {
        this.playHandler = getInstance();
        this.mActivity = activity;
    }

    public PlayHandler getInstance() {
        if (playHandler == null) {
            playHandler = new PlayHandler();
        }
        return playHandler;
    }

    public void releaseHander() {
        playHandler = null;
    }

    //自动播放下一张
    private void autoPlayNext() {
        // Wraps the index: at indexSize it becomes -1 so the increment lands on 0; with indexSize
        // 9, index 9 goes to 0 and index 4 to 5.
        if (DcmConfig.index == DcmConfig.indexSize) {
            DcmConfig.index = -1;
        }
        DcmConfig.index = DcmConfig.index + 1;
        SeekBar seekBar = (SeekBar) mActivity.findViewById(R.id.photo_seekBar);
        seekBar.setProgress(DcmConfig.index);
    }

    private void changePageTurn(Boolean enabled) {
        mActivity.findViewById(R.id.photo_pre).setEnabled(enabled);
        mActivity.findViewById(R.id.photo_next).setEnabled(enabled);
    }

    public void stopPlay() {
        if (playHandler != null)
            playHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The delay is DcmConfig.playInterval read at send time, so a changed interval applies from
     * the next message.
     */
    public void sendDelayedMessage(int what) {
        if (playHandler != null)
            playHandler.sendEmptyMessageDelayed(what, (long) DcmConfig.playInterval);
    }

    public void sendEmptyMessage(int what) {
        if (playHandler != null)
            playHandler.sendEmptyMessage(what);
    }

    private class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constant.START_STATE) {
                changePageTurn(false);
                autoPlayNext();
            } else if (msg.what == Constant.STOP_STATE) {
                changePageTurn(true);
                stopPlay();
            }
        }
    }

}
