/*
 * Callback passing a view id and a Boolean state to its listener.
 */
package cn.quaderex.view;

public interface EditPwdCallBack {
    void passwordCallBack(int id, Boolean state);
}
