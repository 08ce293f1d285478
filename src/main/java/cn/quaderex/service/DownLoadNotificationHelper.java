/*
 * Drives one progress notification for an app download. getBuilder, reached through onPreExcute,
 * must run first: it fetches the notification manager, creates the channel on Android O and later,
 * and builds the shared builder. The progress, completion, error and cancel calls all use that
 * state and post under one fixed id, so each update replaces the last one. bindActivity must come
 * before getBuilder for its intent to be attached.
 */
package cn.quaderex.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.quaderex.R;

public class DownLoadNotificationHelper {
    private static final String TAG = DownLoadNotificationHelper.class.getSimpleName();
    /**
     * Every notify and the cancel use this same id, so only one download notification exists at a
     * time.
     */
    private static final int NOTIFICATION_ID_UPDATE = 1100;

    Context mContext;
    private NotificationCompat.Builder mBuilder;
    private PendingIntent mContentIntent;
    /**
     * Static, so once the first getBuilder call fetches it, every instance shares it.
     */
    private static NotificationManager manager;

    public DownLoadNotificationHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 绑定启动
     *
     * @param clazz
     */
    public void bindActivity(Class<?> clazz) {
        // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so tapping the
        // notification opens the class bound last.
        mContentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, clazz), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void onPreExcute() {
        getBuilder();
    }

    public NotificationCompat.Builder getBuilder() {
        if (null == manager)
            manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel id and name are both TAG, matching the id the builder is created with, and low
        // importance keeps the notification silent. Creating a channel whose id already exists
        // adds no second channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = TAG;
            CharSequence name = TAG;
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription("download app");
            manager.createNotificationChannel(mChannel);
        }
        // The builder is kept across calls so progress set on it survives. Title, text, icon and
        // content intent are reapplied on each call.
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(mContext, TAG);
        }
        mBuilder.setContentTitle("正在更新").setContentText("正在下载中...")
                .setSmallIcon(R.mipmap.progress_logo);
        if (mContentIntent != null)
            mBuilder.setContentIntent(mContentIntent);
        return mBuilder;

    }

    public void onProgressUpdate(int progress) {
        // Maximum 100 makes progress a percentage, and false keeps the bar determinate.
        mBuilder.setProgress(100, progress, false);
        manager.notify(NOTIFICATION_ID_UPDATE, mBuilder.build());

    }


    public void onPostExcute() {
        mBuilder.setContentText("下载完成");
        // Removes the bar once the download is done.
        mBuilder.setProgress(0, 0, false);
        manager.notify(NOTIFICATION_ID_UPDATE, mBuilder.build());

    }

    /**
     * 下载过程中发生错误
     */
    public void downloadError() {
        // Only the text changes, so the bar keeps the last progress value posted.
        mBuilder.setContentText("下载失败");
        manager.notify(NOTIFICATION_ID_UPDATE, mBuilder.build());
    }


    public void onCancelNotification() {
        manager.cancel(NOTIFICATION_ID_UPDATE);
    }
}
