/*
 * Mutable holder of a position, defaulting to -1, and a progress-display flag.
 */
package cn.quaderex.utils.event;

public class AIEvent {

    public int position = -1;
    public boolean isShowAiProgress = true;
}
