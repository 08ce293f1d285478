/*
 * No-argument callback the attacher fires on a single tap, unless PHOTO_PLAYING is set.
 */
package cn.dravelin.gusture.listener;

public interface OnSingleTapListener {
    void onSingleTap();
}
