/*
 * Single-method callback that passes the chosen goal as an int.
 */
package cn.quaderex.listener;

public interface OnGoalConfirmListener {
    // 选择的目标值
    void callback(int goal);
}
