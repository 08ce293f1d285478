/*
 * Saves or loads brush drawing data in response to start intents. The HANDLE_LIST extra picks the
 * action. SAVE_LIST passes the serialized list stored under imagesList to ImageSyncUtils and then
 * clears the in-memory DrawCache. READ_LIST loads data for a study id and a series id, then posts
 * a refresh event for that series.
 */
package cn.quaderex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.quaderex.image.utils.ImageSyncUtils;
import cn.quaderex.utils.EventUtils;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.utils.DrawCache;

import java.util.ArrayList;

/**
 * 保存画笔缓存到本地
 * 读取画笔缓存到本地
 */

public class SaveDrawCacheService extends Service {
    //保存需要绘制的list
    public static final String imagesList = "Image_List";
    //操作key，保存或者读取
    public static final String HANDLE_LIST = "HANDLE_LITS";
    //操作保存的回调
    public final static String SAVE_LIST = "SAVE_LITS";
    //操作读取的回调
    public final static String READ_LIST = "READ_LITS";
    //读取时，当前的校验key
    public final static String STUDY_ID = "STUDY_ID";
    //读取时，当前的校验key
    public final static String SERIES_ID = "SERIES_ID";

    private String TAG = SaveDrawCacheService.class.getSimpleName();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the intent is null, so there is no action to perform.
        if (intent == null) {
            return START_STICKY;
        }
        // A value that is neither SAVE_LIST nor READ_LIST falls through both branches and does
        // nothing.
        String handleType = intent.getStringExtra(HANDLE_LIST);
        if (handleType.equals(SAVE_LIST)) {
            //保存数据
            ArrayList imageList = (ArrayList) intent.getSerializableExtra(SaveDrawCacheService.imagesList);
            ImageSyncUtils.saveDrawData(imageList);
            // Both in-memory caches are cleared only after saveDrawData has returned.
            DrawCache.clearDrawCacheAll();
            DrawCache.isDrawOverMap.clear();
        } else if (handleType.equals(READ_LIST)) {
            //读取数据
            String studyId = intent.getStringExtra(STUDY_ID);
            String seriesId = intent.getStringExtra(SERIES_ID);
            ImageSyncUtils.readDrawData(studyId, seriesId);
            // The refresh event is posted after readDrawData returns, and it is keyed only by the
            // series id.
            EventUtils.refreshDrawData(seriesId);
            LogUtils.d(TAG,"SaveDrawCacheService seriesId" +seriesId);
        }
        // Returns the base class result rather than a fixed restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
