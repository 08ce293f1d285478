/*
 * Asks an optional draw-begin listener to run its no-argument callback, doing nothing when it is
 * null.
 */
package cn.dravelin.gusture.shape;

import cn.dravelin.gusture.listener.OnDrawBeginListener;

public class OnDrawRefreshUtils {

    public static void invalidate(OnDrawBeginListener listener) {
        if (listener != null) {
            listener.callback();
        }
    }
}
