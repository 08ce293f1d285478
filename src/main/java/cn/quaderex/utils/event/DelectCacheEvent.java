/*
 * Serializable carrier of a single deletion flag, fixed at construction and shown only by
 * toString.
 */
package cn.quaderex.utils.event;

import java.io.Serializable;

public class DelectCacheEvent<T> implements Serializable {

    /**
     * The false default is overwritten by the only constructor.
     */
    private boolean isDelete = false;

    public DelectCacheEvent(boolean isDelete) {
        this.isDelete=isDelete;
    }

    @Override
    public String toString() {
        return "DelectCacheEvent{" +
                "isDelete='" + isDelete +
                '}';
    }
}
