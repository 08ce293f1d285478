/*
 * Single no-argument callback, named for a pop-up's dismissal.
 */
package cn.quaderex.listener;

public interface OnPopListener {

    void popDismiss();
}
