/*
 * Downloads image data over HTTP, stores it on disk, records it in the database and reports
 * results on the Android main thread. The image data is a JSON description, a 7z-packed raw file
 * and, when asked for, a JPEG preview. A single dispatcher thread moves the newest foreground
 * decode task into a one-thread pool and feeds background idle downloads into a separate fixed
 * pool, parking when there is no work; every add method and release unparks it. A decode task
 * either waits on an idle download already running for the same raw key, found through a shared
 * key-to-future map, or runs its own download inline. It then reads the stored files back and
 * hands them to the caller's callback. On a first-try failure the download asks the API for fresh
 * URLs and runs once more.
 */
package cn.quaderex.image.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.quaderex.base.Configs;
import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.image.entity.Dcm;
import cn.quaderex.json.DecodeJsonUtils;
import cn.quaderex.json.ImageJson;
import cn.quaderex.library.DcmDetailUtils;
import cn.quaderex.library.FeiTuUtils;
import cn.quaderex.model.api.ApiClient;
import cn.quaderex.model.entity.ResponseEntity;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.okhttp.ResponseCodeParse;
import cn.quaderex.okhttp.entity.Result;
import cn.quaderex.un7z.Z7Extractor;
import cn.quaderex.utils.FileUtils;
import cn.quaderex.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Acts as the lower bound on the idle pool size: the constructor takes the larger of this and
     * half the processor count.
     */
    private final static int MAX_THREAD_COUNT = 2;
    /**
     * Both timeouts are in seconds; READ_TIMEOUT is also used as the write timeout in the
     * constructor.
     */
    private static final long CONNECT_TIMEOUT = 20;
    private static final long READ_TIMEOUT = 20;
    /**
     * The last decode task handed to the main pool; addTask cancels it when a newer request
     * arrives, so its late failure is not reported.
     */
    private ITask mCurrentMainTask;
    /**
     * Pending background downloads, not yet submitted to the idle pool; addFirstIdleTask puts an
     * entry at the head so it is dispatched before older ones.
     */
    private final IdleQueue<ITask> mIdleQueue = new IdleQueue<>();
    /**
     * Maps a raw key to the future of the idle download submitted for it, so a DecodeTask for the
     * same image waits instead of downloading twice. Entries are removed when the proxy finishes
     * running or when clearTask drops the queued future.
     */
    private final Map<String, Future<?>> mExecutingIdleMap = Collections.synchronizedMap(new HashMap<String, Future<?>>());
    /**
     * Holds at most the newest decode request, because addTask clears it before each add.
     */
    private final Queue<ITask> mDecodeTaskQueue = new ConcurrentLinkedQueue<>();
    private final int mThreadCount;
    private final ThreadPoolExecutor mIdleThreadPool;
    private final ThreadPoolExecutor mMainTaskThreadPool;
    private final OkHttpClient mClient;
    private static DownloadManager sInstance;
    private final Executor mCallBackThreadExecutor;

    public static DownloadManager getInstance() {
        // Double-checked creation; release sets sInstance back to null, so the next call builds a
        // fresh manager with new pools and a new dispatcher thread.
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
            }
        }

        return sInstance;
    }

    // Dispatch loop: runs the latest decode task and feeds idle downloads, parking when there is nothing to do.
    private final Thread mThread = new Thread(new Runnable() {

        // True only when neither the decode queue nor the idle queue yielded work on this pass,
        // which is the only case in which the loop parks.
        boolean isEmpty = false;

        @Override
        public void run() {
            // Ends after release clears isStart and unparks the thread; tasks already handed to
            // the pools are not affected.
            while (isStart) {
                isEmpty = false;
                ITask task = mDecodeTaskQueue.poll();
                if (task != null) {
                    // Recorded so that a later addTask can cancel this task cooperatively.
                    mCurrentMainTask = task;
                    mMainTaskThreadPool.execute(task);
                } else {
                    isEmpty = true;
                }
                // Throttles submission by the pool's backlog of waiting tasks, not running ones.
                // For example, with 2 threads a new idle task is submitted only while fewer than 2
                // are waiting, so at most 2 wait beyond the 2 running. The rest stay in
                // mIdleQueue, where addFirst can still reorder them.
                if (mIdleThreadPool.getQueue().size() < mThreadCount) {
                    ITask idleTask = mIdleQueue.poll();
                    if (idleTask != null) {
                        isEmpty = false;
                        Future<?> future = mIdleThreadPool.submit(idleTask);
                        // Registered right after submit so that a DecodeTask arriving for the same
                        // key finds the future and blocks on it.
                        mExecutingIdleMap.put(idleTask.getRawKey(), future);
                    }
                } else {
                    // A full backlog counts as not empty, so the loop does not park; it rechecks
                    // on the next pass until the backlog drops below the limit.
                    isEmpty = false;
                }
                if (isEmpty) {
                    LogUtils.d(TAG, "download task empty");
                    // Returns when an add method or release calls unpark; a spurious return only
                    // causes one more pass.
                    LockSupport.park(mThread);
                }
            }
        }
    });

    DownloadManager() {
        // For example, 8 processors give max(4, 2) = 4 idle threads, and 2 processors give max(1,
        // 2) = 2.
        mThreadCount = Math.max(Runtime.getRuntime().availableProcessors() / 2, MAX_THREAD_COUNT);
        // Core and max sizes are equal with an unbounded queue, so the pool never grows past
        // mThreadCount threads.
        mIdleThreadPool = new ThreadPoolExecutor(mThreadCount, mThreadCount, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
        // One thread means decode tasks run one at a time, and a waiting future.get blocks any
        // later decode until it returns.
        mMainTaskThreadPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
        mClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // All DecodeTaskCallBack calls go through this executor, so callers receive them on the
        // main looper.
        mCallBackThreadExecutor = new MainThreadExecutor();
    }

    static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }

    }

    /**
     * Set by start and cleared by release; the dispatcher loop runs only while it is true.
     */
    boolean isStart;

    /**
     * Must be called once before queued tasks are dispatched; calling it twice on one instance
     * throws IllegalThreadStateException from Thread.start.
     */
    public void start() {
        isStart = true;
        mThread.start();
    }

    /**
     * Drops work that has not started yet. Tasks already running, including mCurrentMainTask, are
     * neither cancelled nor interrupted.
     */
    public void clearTask() {
        LogUtils.d(TAG, "clearTask");
        LogUtils.d(TAG, "queue size :" + mIdleThreadPool.getQueue().size());
        mIdleQueue.clear();
        mDecodeTaskQueue.clear();
        mMainTaskThreadPool.getQueue().clear();
        List<Runnable> dropped = new ArrayList<>();
        // drainTo removes the FutureTask wrappers that submit placed in the idle pool's queue.
        mIdleThreadPool.getQueue().drainTo(dropped);
        for (Runnable runnable : dropped) {
            // Complete each dropped future so nothing waits on it, and forget its entry.
            if (runnable instanceof Future) {
                ((Future<?>) runnable).cancel(false);
                // Removes the map entry holding this future, so a later DecodeTask for that key
                // downloads by itself instead of waiting on a task that will never run.
                mExecutingIdleMap.values().remove(runnable);
            }
        }
        LogUtils.d(TAG, "queue size :" + mIdleThreadPool.getQueue().size());
    }

    /**
     * Stops the dispatcher and both pools; the instance cannot be restarted, but getInstance
     * creates a new one.
     */
    public void release() {
        isStart = false;
        try {
            // Wakes a parked dispatcher so it sees isStart false and leaves its loop.
            LockSupport.unpark(mThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIdleQueue.clear();
        mDecodeTaskQueue.clear();
        mMainTaskThreadPool.getQueue().clear();
        mIdleThreadPool.getQueue().clear();
        // shutdown lets running tasks finish but rejects new submissions.
        mMainTaskThreadPool.shutdown();
        mIdleThreadPool.shutdown();
        sInstance = null;

    }


    /**
     * Replaces any pending decode request with this one. Only the newest request is decoded; older
     * ones are cancelled or discarded before they run.
     */
    public void addTask(String ossJsonUrl, String ossRawUrl, String ossJpgUrl, String rawKey, String hospitalICode, String studyUuId, String imageUuid, String seriesUuId, DecodeTaskCallBack callBack) {
        LogUtils.d(TAG, "addTask");
        DecodeTask task = new DecodeTask(ossJsonUrl, ossRawUrl, ossJpgUrl, rawKey, hospitalICode, studyUuId, imageUuid, seriesUuId, mCallBackThreadExecutor, callBack);
        // Clearing before the add keeps the queue to a single newest task.
        mDecodeTaskQueue.clear();
        if (mCurrentMainTask != null) {
            // Cancellation is cooperative: the running download stops at its next isCancel check,
            // and failed stops reporting.
            mCurrentMainTask.cancel();
        }
        // Removes a decode task that the dispatcher has already passed to the main pool but that
        // has not started yet.
        mMainTaskThreadPool.getQueue().clear();
        mDecodeTaskQueue.add(task);
        try {
            LockSupport.unpark(mThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a background download with no callback, so its failures are silent; the proxy removes
     * the key's map entry once the download finishes.
     */
    public void addIdleTask(String ossJsonUrl, String ossRawUrl, String ossJpgUrl, String rawKey, String hospitalICode, String studyUuId, String imageUuid, String seriesUuId) {
        LogUtils.d(TAG, "addIdleTask");
        IdleDownloadTask idleTask = new IdleDownloadTask(ossJsonUrl, ossRawUrl, ossJpgUrl, rawKey, hospitalICode, studyUuId, imageUuid, seriesUuId);
        DownloadTaskProxy taskProxy = new DownloadTaskProxy(idleTask, mExecutingIdleMap);
        mIdleQueue.add(taskProxy);
        try {
            LockSupport.unpark(mThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as addIdleTask, but the task is placed at the head of the idle queue.
     */
    public void addFirstIdleTask(String ossJsonUrl, String ossRawUrl, String ossJpgUrl, String rawKey, String hospitalICode, String studyUuId, String imageUuid, String seriesUuId) {
        LogUtils.d(TAG, "addFirstIdleTask");
        IdleDownloadTask idleTask = new IdleDownloadTask(ossJsonUrl, ossRawUrl, ossJpgUrl, rawKey, hospitalICode, studyUuId, imageUuid, seriesUuId);
        DownloadTaskProxy taskProxy = new DownloadTaskProxy(idleTask, mExecutingIdleMap);
        mIdleQueue.addFirst(taskProxy);
        try {
            LockSupport.unpark(mThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common base for all tasks; the cancel flag is only a marker that run methods check between
     * steps, and nothing is interrupted.
     */
    private abstract class ITask implements Runnable {

        @Override
        public abstract void run();

        public abstract String getRawKey();

        public abstract void failed(String errorCode, String errorMessage);

        public synchronized void cancel() {
            isCancel = true;
        }

        public synchronized boolean isCancel() {
            return isCancel;
        }

        private volatile boolean isCancel;
    }


    private class DecodeTask extends ITask {

        private DecodeTaskCallBack mDecodeTaskCallBack;
        private String mRawKey;
        private String mHospitalICode;
        private String mStudyUuId;
        private String mImageUuid;
        private String mSeriesUuId;
        private DownloadTaskProxy mIdleDownloadTask;

        DecodeTask(String ossJsonUrl, String ossRawUrl, String ossJpgUrl, String rawKey, String hospitalICode, String studyUuId, String imageUuid, String seriesUuId,
                   Executor executor, DecodeTaskCallBack callBack) {
            mRawKey = rawKey;
            mHospitalICode = hospitalICode;
            mStudyUuId = studyUuId;
            mImageUuid = imageUuid;
            mSeriesUuId = seriesUuId;
            mDecodeTaskCallBack = new DecodeTaskCallBackProxy(executor, callBack);
            // The inner download gets the proxied callback, so JPEG previews and download failures
            // reach the caller. setNeedJpg(true) is called only here.
            IdleDownloadTask downloadTask = new IdleDownloadTask(ossJsonUrl, ossRawUrl, ossJpgUrl, rawKey, mHospitalICode, mStudyUuId, mImageUuid, mSeriesUuId, mDecodeTaskCallBack);
            mIdleDownloadTask = new DownloadTaskProxy(downloadTask, mExecutingIdleMap);
            downloadTask.setNeedJpg(true);
        }

        /**
         * Propagates cancellation to the inner download so it stops between network steps.
         */
        @Override
        public void cancel() {
            super.cancel();
            mIdleDownloadTask.cancel();
        }

        public String getRawKey() {
            return mRawKey;
        }

        @Override
        public void run() {
            String rawKey = getRawKey();
            // An empty key cannot be matched in the map or the database, so the task fails before
            // any network work.
            if (TextUtils.isEmpty(rawKey)) {
                failed("", "连接服务器超时，请重新加载");
                return;
            }
            // Wait for an idle download of the same image if one is running, otherwise download now.
            Future<?> future = mExecutingIdleMap.get(rawKey);
            if (future != null) {
                try {
                    // Blocks the single main-task thread until the idle download completes. A
                    // future cancelled by clearTask throws CancellationException and one that
                    // threw gives ExecutionException; both are reported as failures. The idle
                    // download has no callback and needJpg false, so no preview arrives on this
                    // path.
                    future.get();
                } catch (Exception exception) {
                    failed("", "连接服务器超时，请重新加载");
                    exception.printStackTrace();
                    return;
                }
            } else {
                // Runs inline on the main-task thread rather than being submitted, so run returns
                // only after the download and save finish.
                mIdleDownloadTask.run();
            }

            rawKey = getRawKey();
            if (TextUtils.isEmpty(rawKey)) {
                failed("", "连接服务器超时，请重新加载");
                return;
            }
            // Both paths end here. An image already in the database makes the inner download
            // return at once, so a cached image is served from disk.
            Dcm dcm = DcmDatabaseManager.getDcmByRawKey(rawKey);
            if (dcm != null) {
                File jsonFile = new File(dcm.getJsonSavePath());
                byte[] jsonBytes = null;
                byte[] imageBytes = null;
                if (jsonFile.exists()) {
                    jsonBytes = FileUtils.readFileToBytes(jsonFile);
                }
                File imageFile = new File(dcm.getDcmSavePath());
                boolean imageExists = imageFile.exists();
                if (imageExists) {
                    imageBytes = FileUtils.readFileToBytes(imageFile);
                }
                // Both the JSON and the extracted image file must exist and be read before success
                // is reported.
                if (imageExists && jsonBytes != null && imageBytes != null) {
                    String json = new String(jsonBytes);
                    ImageJson imageJson = DecodeJsonUtils.formatJson(json);
                    mDecodeTaskCallBack.decodeSuccess(mImageUuid, mRawKey, imageJson, imageBytes);
                } else {
                    failed("", "连接服务器超时，请重新加载");
                }
            } else {
                failed("", "连接服务器超时，请重新加载");
            }

        }

        @Override
        public void failed(String errorCode, String errorMessage) {
            // Suppressed once this task is cancelled, or when the inner download already reported
            // its own failure through the same callback, which avoids a second report.
            if (mDecodeTaskCallBack != null && !isCancel() && !mIdleDownloadTask.getIdleDownloadTask().mFailed) {
                mDecodeTaskCallBack.decodeFailed(errorCode, errorMessage);
            }
        }

    }

    /**
     * Wraps a download so that its key's entry leaves mExecutingIdleMap after it runs. Later
     * requests for that key then take the inline path, which finds the saved record.
     */
    private class DownloadTaskProxy extends ITask {

        private IdleDownloadTask mIdleDownloadTask;
        private Map<String, Future<?>> mExecutingIdleMap;

        DownloadTaskProxy(IdleDownloadTask task, Map<String, Future<?>> executingIdleMap) {
            mIdleDownloadTask = task;
            mExecutingIdleMap = executingIdleMap;
        }

        public IdleDownloadTask getIdleDownloadTask() {
            return mIdleDownloadTask;
        }

        @Override
        public void run() {
            mIdleDownloadTask.run();
            // Removal comes after run, so a DecodeTask that looks up the key while the download
            // runs still finds the future and waits.
            mExecutingIdleMap.remove(mIdleDownloadTask.getRawKey());
        }

        @Override
        public void failed(String errorCode, String errorMessage) {
            mIdleDownloadTask.failed(errorCode, errorMessage);
        }

        @Override
        public void cancel() {
            super.cancel();
            mIdleDownloadTask.cancel();
        }

        @Override
        public String getRawKey() {
            return mIdleDownloadTask.getRawKey();
        }
    }

    /**
     * Downloads the JSON, an optional JPEG and the raw archive for one image, then saves them.
     * Failures are reported only when a callback was supplied.
     */
    private class IdleDownloadTask extends ITask {

        private String ossJsonUrl;
        private String ossRawUrl;
        private String ossJpgUrl;
        private String mRawKey;
        private String mHospitalICode;
        private String mStudyUuId;
        private String mImageUuid;
        private String mSeriesUuId;
        private DecodeTaskCallBack mDecodeTaskCallBack;
        private boolean needJpg;
        /**
         * Set when a failure is passed to the callback; DecodeTask.failed reads it to skip a
         * duplicate report.
         */
        private volatile boolean mFailed;

        IdleDownloadTask(String ossJsonUrl, String ossRawUrl, String ossJpgUrl, String rawKey, String hospitalICode, String studyUuId, String imageUuid, String seriesUuId) {
            this.ossJsonUrl = ossJsonUrl;
            this.ossRawUrl = ossRawUrl;
            this.ossJpgUrl = ossJpgUrl;
            mRawKey = rawKey;
            mHospitalICode = hospitalICode;
            mStudyUuId = studyUuId;
            mImageUuid = imageUuid;
            mSeriesUuId = seriesUuId;
        }

        IdleDownloadTask(String ossJsonUrl, String ossRawUrl, String ossJpgUrl, String rawKey, String hospitalICode, String studyUuId, String imageUuid, String seriesUuId, DecodeTaskCallBack decodeTaskCallBack) {
            this.ossJsonUrl = ossJsonUrl;
            this.ossRawUrl = ossRawUrl;
            this.ossJpgUrl = ossJpgUrl;
            mRawKey = rawKey;
            mHospitalICode = hospitalICode;
            mStudyUuId = studyUuId;
            mImageUuid = imageUuid;
            mSeriesUuId = seriesUuId;
            this.mDecodeTaskCallBack = decodeTaskCallBack;
        }

        public String getRawKey() {
            return mRawKey;
        }

        public void setNeedJpg(boolean needJpg) {
            this.needJpg = needJpg;
        }

        public boolean isNeedJpg() {
            return needJpg;
        }

        @Override
        public void failed(String errorCode, String errorMessage) {
            // Idle downloads have no callback, so for them this does nothing and mFailed stays
            // false.
            if (mDecodeTaskCallBack != null && !isCancel()) {
                mFailed = true;
                mDecodeTaskCallBack.decodeFailed(errorCode, errorMessage);
            }
        }

        /**
         * Forwards the preview bytes as they are, including null when the JPEG request got no
         * body.
         */
        public void deocdeJpg(byte[] jpgBytes) {
            if (mDecodeTaskCallBack != null) {
                mDecodeTaskCallBack.decodeJpg(jpgBytes);
            }
        }

        @Override
        public void run() {
            // An image whose key is already recorded is never fetched again.
            boolean isExist = DcmDatabaseManager.isDcmExist(getRawKey());
            if (isExist) {
                LogUtils.d(TAG, " already downloaded " + getRawKey());
                return;
            }
            download(true);
        }

        private void download(boolean isFirstTry) {
            // When either URL is missing, the else branch asks the API for fresh ones on the first
            // try, and that call runs download(false).
            if (!TextUtils.isEmpty(ossJsonUrl) && !TextUtils.isEmpty(ossRawUrl)) {
                // Relative paths are joined to Configs.IMAGE_API_URL; any nonzero BASE_URL_STATE
                // swaps the "series/image" segment for "pat/image".
                String jsonUrl = Configs.IMAGE_API_URL + ossJsonUrl;
                String rawUrl = Configs.IMAGE_API_URL + ossRawUrl;
                String jpgUrl = Configs.IMAGE_API_URL + ossJpgUrl;
                if (Configs.BASE_URL_STATE != 0) {
                    jsonUrl = jsonUrl.replace("series/image", "pat/image");
                    rawUrl = rawUrl.replace("series/image", "pat/image");
                    jpgUrl = jpgUrl.replace("series/image", "pat/image");
                }
                byte[] rawBytes = null;
                byte[] jsonBytes = null;
                byte[] jpgBytes = null;
                try {
                    LogUtils.d(TAG, "downloadJson " + getRawKey());
                    // On the first try, a failed request has already run the whole retry inside
                    // downloadFile through timeoutRetry, which reports its own failure. A null
                    // here therefore leads to a report only on the retry pass. Trace: JSON GET
                    // fails on try 1, timeoutRetry fetches URLs, download(false) gets null again
                    // and calls failed, then the outer pass returns silently.
                    jsonBytes = downloadJson(jsonUrl, isFirstTry);
                    if (jsonBytes == null) {
                        LogUtils.d(TAG, " jsonBytes == null " + " error " + getRawKey());
                        if (!isFirstTry) {
                            String errorMessage = "连接服务器超时，请重新加载";
                            failed("", errorMessage);
                        }
                        return;
                    }

                    String json = new String(jsonBytes);
                    ImageJson imageJson = DecodeJsonUtils.formatJson(json);
                    if (imageJson == null) {
                        if (!isFirstTry) {
                            String errorMessage = "连接服务器超时，请重新加载";
                            failed("", errorMessage);
                        }
                        return;
                    }
                    // Cancellation is checked between each network step and before saving, so a
                    // cancelled task stops without writing files.
                    if (isCancel()) {
                        return;
                    }
                    // A preview is fetched only when the JSON describes JPEG data and the task
                    // belongs to a DecodeTask.
                    boolean isJpege = DcmDetailUtils.equalsJpeg(imageJson);

                    if (isJpege && needJpg) {
                        jpgBytes = downloadjpg(jpgUrl, isFirstTry);
                        deocdeJpg(jpgBytes);
                    }

                    if (isCancel()) {
                        return;
                    }
                    rawBytes = downloadRaw(rawUrl, isFirstTry);
                    if (rawBytes == null) {
                        if (!isFirstTry) {
                            String errorMessage = "连接服务器超时，请重新加载";
                            failed("", errorMessage);
                        }
                        return;
                    }

                    if (isCancel()) {
                        return;
                    }
                    saveData(imageJson, jsonBytes, rawBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                    String errorMessage = "连接服务器超时，请重新加载";
                    failed("", errorMessage);
                }
            } else {
                if (isFirstTry) {
                    try {
                        timeoutRetry();
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtils.d(TAG, " timeoutRetry error " + e.toString());
                        String errorMessage = "连接服务器超时，请重新加载";
                        failed("", errorMessage);
                    }
                }
            }

        }

        private byte[] downloadRaw(String url, boolean isFirstTry) throws IOException {

            return downloadFile(url, isFirstTry);
        }

        private byte[] downloadJson(String jsonUrl, boolean isFirstTry) throws IOException {

            return downloadFile(jsonUrl, isFirstTry);

        }

        private byte[] downloadjpg(String jpgUrl, boolean isFirstTry) throws IOException {

            return downloadFile(jpgUrl, isFirstTry);

        }

        /**
         * Returns the body bytes of a successful response and null otherwise. On the first try, an
         * unsuccessful response or missing body first runs timeoutRetry.
         */
        private byte[] downloadFile(String url, boolean isFirstTry) throws IOException {

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response execute = mClient.newCall(request).execute();
            byte[] bytes = null;
            if (execute.isSuccessful()) {
                ResponseBody body = execute.body();
                if (body != null) {
                    // body.bytes() reads the whole payload into memory and closes the body.
                    bytes = body.bytes();
                } else {
                    if (isFirstTry) {
                        timeoutRetry();
                    }
                }
            } else {
                // Closes the failed response before the retry opens new connections.
                execute.close();
                if (isFirstTry) {
                    timeoutRetry();
                }
            }
            return bytes;
        }


        /**
         * Writes the JSON to JSONPATH/<key>/<key>.json and unpacks the raw archive into
         * SAVEPATH/<key>/. For key "abc", the JSON path is JSONPATH + "abc/abc.json".
         */
        private void saveData(ImageJson imageJson, byte[] jsonBytes, byte[] rawBytes) throws IOException {

            if (rawBytes == null || imageJson == null) {
                LogUtils.d(TAG, "save error");
                String errorMessage = "连接服务器超时，请重新加载";
                failed("", errorMessage);
                return;
            }

            FileUtils.initImageDir();
            String jsonPath = FileUtils.JSONPATH + mRawKey + "/";
            File jsonFile = new File(jsonPath);
            if (!jsonFile.exists()) {
                jsonFile.mkdirs();
            }
            String jsonDir = jsonPath + mRawKey + ".json";
            FileUtils.byteToFile(jsonBytes, jsonDir);

            String savePath = FileUtils.SAVEPATH + mRawKey + "/";
            File saveFile = new File(savePath);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            // The raw payload is a 7z archive; extract it and register the first extracted file.
            File zipFile = new File(FileUtils.SAVEPATH, mRawKey + ".pdf");
            // The archive is written beside the extraction directory, named after the key with a
            // ".pdf" suffix.
            FileUtils.byteToFile(rawBytes, zipFile);
            Z7Extractor.extractFile(zipFile.getPath(), savePath, null);
            File file = new File(savePath);
            String[] list = file.list();
            // The stored length is the size of the downloaded archive, not of the extracted file.
            int length = rawBytes.length;
            // A record is written only if extraction produced at least one file. File.list gives
            // no guaranteed order, so list[0] is whichever entry the filesystem returns first.
            if (list != null && list.length > 0) {
                String dcmPath = savePath + list[0];
                // The record links the key to the extracted file and the JSON file; DecodeTask
                // later reads them back through getDcmSavePath and getJsonSavePath.
                Dcm dcm = Dcm.getDcm(new Date(), mStudyUuId, mSeriesUuId, mImageUuid, dcmPath, jsonDir, mRawKey, length, Dcm.raw, 0);
                DcmDatabaseManager.updateDcm(dcm);
                // The archive is deleted only after a record is written; if extraction produced
                // nothing, it stays on disk.
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }
        }

        // Requests fresh download URLs from the API and retries the download once.
        private void timeoutRetry() throws IOException {

            String specifications = "2,3,4";

            // For image "u1" this is "instance/u1", or "pat/instance/u1" when BASE_URL_STATE is
            // nonzero.
            String targetPath = "instance/" + mImageUuid;
            if (Configs.BASE_URL_STATE != 0) {
                targetPath = targetPath.replace("instance", "pat/instance");
            }
            retrofit2.Response<ResponseBody> execute;

            // BASE_URL_STATE picks the endpoint and credential: 0 and any value other than 1 use
            // getDownloadUrl with different tokens, and 1 uses getDownloadUrlByStm.
            if (Configs.BASE_URL_STATE == 0) {
                execute = ApiClient.userApiService.getDownloadUrl(targetPath, mHospitalICode, specifications, mStudyUuId, mSeriesUuId, mRawKey, FeiTuUtils.getToken()).execute();
            } else if (Configs.BASE_URL_STATE == 1) {
                execute = ApiClient.userApiService.getDownloadUrlByStm(targetPath, mHospitalICode, specifications, mStudyUuId, mSeriesUuId, mRawKey, FeiTuUtils.stmValue).execute();
            } else {
                execute = ApiClient.userApiService.getDownloadUrl(targetPath, mHospitalICode, specifications, mStudyUuId, mSeriesUuId, mRawKey, FeiTuUtils.getPntToken()).execute();
            }

            if (execute.isSuccessful()) {
                ResponseBody body = execute.body();
                if (body != null) {
                    ResponseEntity<DownloadUrlResponse.DownloadUrl> imageUrlResult = formateJsonObject(body);
                    if (imageUrlResult == null) {
                        failed("", "连接服务器超时，请重新加载");
                        return;
                    }
                    // Codes mapped to 1 or 0 count as success, -1 reports the translated server
                    // message, and any other value goes to Result.buildError without a callback
                    // from here.
                    int result = Result.getResult(imageUrlResult.getCode());
                    switch (result) {
                        case 1:
                        case 0:
                            DownloadUrlResponse.DownloadUrl downloadUrlModel = EntityUtils.gson.fromJson(imageUrlResult.getResult(), DownloadUrlResponse.DownloadUrl.class);
                            if (downloadUrlModel != null) {
                                ossJsonUrl = downloadUrlModel.getJson();
                                ossRawUrl = downloadUrlModel.getRaw();
                                ossJpgUrl = downloadUrlModel.getJpeg();
                                // The second pass gets isFirstTry false, so neither it nor its
                                // downloadFile calls can retry again.
                                download(false);
                            } else {
                                failed(imageUrlResult.getCode(), ResponseCodeParse.transformMessage(imageUrlResult.getCode()));
                            }
                            break;
                        case -1:
                            failed(imageUrlResult.getCode(), ResponseCodeParse.transformMessage(imageUrlResult.getCode()));
                            break;
                        default:
                            Result.buildError(result);
                            break;
                    }
                } else {
                    String errorMessage = "连接服务器超时，请重新加载";
                    failed("", errorMessage);
                }
            } else {
                LogUtils.d(TAG, "execute.isSuccessful() error");
                String errorMessage = "连接服务器超时，请重新加载";
                failed("", errorMessage);
            }
        }

        /**
         * Consumes the body as a string and needs "code", "result" and "message" keys. A missing
         * key or unreadable body is logged and gives null, which the caller turns into a failure.
         */
        private ResponseEntity<DownloadUrlResponse.DownloadUrl> formateJsonObject(ResponseBody responseBody) {
            ResponseEntity<DownloadUrlResponse.DownloadUrl> result = null;
            String code;
            String message;
            String value;
            try {
                String body = responseBody.string();
                LogUtils.d(TAG, "body" + body);
                JSONObject jsonObject = new JSONObject(body);
                code = jsonObject.getString("code");
                value = jsonObject.getString("result");
                message = jsonObject.getString("message");
                result = new ResponseEntity<>(code, message, value);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

    }

    /**
     * Implemented by callers of addTask; through DecodeTaskCallBackProxy every method is called on
     * the main thread.
     */
    public interface DecodeTaskCallBack {

        void decodeFailed(String errorCode, String errorMessage);

        void decodeJpg(byte[] jpgBytes);

        void decodeSuccess(String imageUuid, String rawKey, ImageJson imageJson, byte[] imageBytes);

    }

    /**
     * Posts each call to the executor, so callbacks run on the main looper after the worker's
     * method has already returned.
     */
    class DecodeTaskCallBackProxy implements DecodeTaskCallBack {

        Executor mCallBackThreadExecutor;
        DecodeTaskCallBack mCallBack;

        public DecodeTaskCallBackProxy(Executor callBackThreadExecutor, DecodeTaskCallBack callBack) {
            this.mCallBackThreadExecutor = callBackThreadExecutor;
            this.mCallBack = callBack;
        }

        @Override
        public void decodeSuccess(final String imageUuid, final String rawKey, final ImageJson imageJson, final byte[] imageBytes) {
            mCallBackThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mCallBack.decodeSuccess(imageUuid, rawKey, imageJson, imageBytes);
                }
            });
        }

        @Override
        public void decodeJpg(final byte[] jpgBytes) {
            mCallBackThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mCallBack.decodeJpg(jpgBytes);
                }
            });
        }


        @Override
        public void decodeFailed(final String errorCode, final String errorMessage) {
            mCallBackThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mCallBack.decodeFailed(errorCode, errorMessage);
                }
            });
        }
    }

}
