/*
 * Carries one refresh flag fixed at construction. It is visible only through toString, e.g.
 * UpdateUserInfo{isRefresh=true}.
 */
package cn.quaderex.utils.event;

import java.io.Serializable;

/**
 * @Description: 用户信息已更新
 */
public class UpdateUserInfo implements Serializable {
    private boolean isRefresh;

    public UpdateUserInfo(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    @Override
    public String toString() {
        return "UpdateUserInfo{" +
                "isRefresh=" + isRefresh +
                '}';
    }
}
