/*
 * Carries one flag, fixed at construction, with no accessor for it.
 */
package cn.quaderex.utils.event;

import java.io.Serializable;

/**
 * @Description: 头像已更新
 */
public class UpdatePhotoEvent implements Serializable {
    private boolean isRefresh;

    public UpdatePhotoEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
