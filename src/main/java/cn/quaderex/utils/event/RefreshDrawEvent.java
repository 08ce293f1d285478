/*
 * Serializable carrier that pairs a series id with a refresh flag. Both are fixed by the
 * constructor and shown only through toString.
 */
package cn.quaderex.utils.event;

import java.io.Serializable;

public class RefreshDrawEvent<T> implements Serializable {
    private boolean isRefresh = false;

    private String seriesId;

    public RefreshDrawEvent(String seriesId,boolean isRefresh) {
        this.seriesId = seriesId;
        this.isRefresh=isRefresh;
    }

    @Override
    public String toString() {
        return "RefreshDrawEvent{" +
                "seriesId='" + seriesId + '\'' +
                ", isRefresh=" + isRefresh +
                '}';
    }
}
