/*
 * Each method builds event objects from its arguments and posts them on EventBus.getDefault(), so
 * only subscribers registered on that default bus receive them; refreshAttention is the only
 * method that posts two.
 */
package cn.quaderex.utils;

import cn.quaderex.utils.event.AttentionUpdateEvent;
import cn.quaderex.utils.event.DelectCacheEvent;
import cn.quaderex.utils.event.RefreshDrawEvent;
import cn.quaderex.utils.event.UpdateAttentionEvent;
import cn.quaderex.utils.event.UpdateEvent;
import cn.quaderex.utils.event.UpdatePhotoEvent;
import cn.quaderex.utils.event.UpdateUserInfo;
import cn.quaderex.utils.event.ViewPagerEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the app's events on the default EventBus.
 */
public class EventUtils {

    //缓存已清理
    public static void deleteCache() {
        EventBus.getDefault().post(new DelectCacheEvent(true));
    }

    //刷新序列的标注
    public static void refreshDrawData(String seriesId) {
        EventBus.getDefault().post(new RefreshDrawEvent(seriesId, true));
    }

    /**
     * 关注状态改变: the study list updates the study's flag, the followed lists reload.
     */
    public static void refreshAttention(boolean isAttention, String studyId) {
        EventBus.getDefault().post(new AttentionUpdateEvent(studyId, isAttention));
        // Carries the same study id and flag as the AttentionUpdateEvent above and is posted after
        // it.
        EventBus.getDefault().post(new UpdateAttentionEvent(studyId, isAttention));
    }

    //头像已更新
    public static void refreshPhoto(boolean isRefresh) {
        EventBus.getDefault().post(new UpdatePhotoEvent(isRefresh));
    }

    //用户信息已更新
    public static void refreshUserInfo(boolean isRefresh) {
        EventBus.getDefault().post(new UpdateUserInfo(isRefresh));
    }

    //切换页面
    public static void changeViewPager(String tag, int index) {
        EventBus.getDefault().post(new ViewPagerEvent(tag, index));
    }

    //升级包下载进度
    public static void refresUpdate(int percent) {
        // percent is passed through as given; no range check is made here.
        EventBus.getDefault().post(new UpdateEvent(percent));
    }
}
