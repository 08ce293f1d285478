/*
 * Callback receiving a field's view id and its current text length.
 */
package cn.quaderex.view;

public interface CleanableCallBack {
    void callBack(int id, int editLength);
}
