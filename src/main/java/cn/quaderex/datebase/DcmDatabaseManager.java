/*
 * Stores and looks up cached image records and their drawing overlays in dcm_file, through one
 * DcmDatabaseHelper held in a static field. A manager must be constructed, or getInstance called,
 * before any static method, since they all use that field directly. Records are keyed by rawKey:
 * updateDcm and isDcmExist look it up, and insertDcm adds a row. saveDrawData later writes
 * serialized DrawData into rows that already exist, and readDrawData reads those back per study
 * and series. Cache cleanup deletes rows by their stored time text.
 */
package cn.quaderex.datebase;

import static cn.quaderex.datebase.DcmDatabaseHelper.DCM_TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import cn.quaderex.image.entity.Dcm;
import cn.quaderex.library.CacheManager;
import cn.quaderex.library.DateFormatUtils;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.entity.DrawData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DcmDatabaseManager {
    private static final String TAG = "DcmDatabaseManager";
    /**
     * Shared by every instance and the static methods; it stays null until the constructor or
     * getInstance runs, and the static methods use it with no null check.
     */
    private static DcmDatabaseHelper dbOpenHelper;
    /**
     * Private and only ever incremented, so it counts calls to isDataBaseOpen across the process.
     */
    private static AtomicInteger atomicInteger = new AtomicInteger();    // 多线程操作的时候防止数据库被关闭
    private Context context;

    public DcmDatabaseManager(Context context) {
        this.context = context;
        if (dbOpenHelper == null) {
            dbOpenHelper = DcmDatabaseHelper.getInstance(context);
        }
    }

    /**
     * Returns nothing; it only fills the static helper, so the static methods can be used without
     * creating a manager.
     */
    public static synchronized void getInstance(Context context) {
        if (dbOpenHelper == null) {
            dbOpenHelper = DcmDatabaseHelper.getInstance(context);
        }
    }

    // 多线程操作的时候防止数据库被关闭
    public synchronized Boolean isDataBaseOpen(Context context) {
        if (null == dbOpenHelper) {
            getSQLiteProxy(context);
        }
        // Nothing in this class decrements the counter, so the first call in the process returns
        // true and every later call returns false.
        int value = atomicInteger.incrementAndGet();
        if (value == 1) {
            return true;
        }
        return false;
    }

    // 获取数据库
    private synchronized void getSQLiteProxy(Context context) {
        if (dbOpenHelper == null) {
            synchronized (DcmDatabaseManager.class) {
                if (dbOpenHelper == null) {
                    dbOpenHelper = DcmDatabaseHelper.getInstance(context);
                }
            }
        }
    }

    public static void saveDrawData(HashMap<String, DrawData> drawDataMap) {
        Iterator<Map.Entry<String, DrawData>> iterator = drawDataMap.entrySet().iterator();
        // insertDrawData writes through dbOpenHelper.execSQL, which gets this same open database,
        // so its updates run inside this transaction.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            while (iterator.hasNext()) {
                Map.Entry<String, DrawData> entry = iterator.next();
                String rawKey = entry.getKey();
                DrawData value = entry.getValue();
                // insertDrawData catches its own errors, so a failed entry is skipped and the rest
                // still commit.
                insertDrawData(rawKey, value);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    protected static <T> void insertDrawData(String rawKey, T t) {
        // The cast runs before the try, so a value that is not a DrawData throws to the caller
        // instead of being logged.
        DrawData drawData = (DrawData) t;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            // Java serialization requires DrawData and everything it references to be
            // Serializable; otherwise the write throws and the entry is only logged.
            oo.writeObject(drawData);
            oo.flush();
            byte[] bytes = bo.toByteArray();
            oo.close();
            bo.close();

            // Only updates: a rawKey with no existing row matches nothing, and that drawing is not
            // stored. The bytes are bound as a blob.
            String sql = "update " + DCM_TABLE_NAME + " set drawData = ?  where rawKey = ?";
            dbOpenHelper.execSQL(sql, new Object[]{bytes, rawKey});
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.d(TAG, "insertDrawData " + ex.toString());
        }
    }

    /**
     * 读取所有绘制数据
     *
     * @param studyId
     * @param seriesId
     * @return HashMap<String, DrawData>
     */
    public static HashMap<String, DrawData> readDrawData(String studyId, String seriesId) {
        HashMap<String, DrawData> drawDataMap = new HashMap<>();
        String sql = "select " + "drawData,rawKey" + " from " + DCM_TABLE_NAME + " where studyUid = ? AND seriesUid = ? ";
        Cursor cursor = dbOpenHelper.rawQueryArgs(sql, new String[]{studyId, seriesId});
        // Rows with NULL drawData are skipped; the map goes from rawKey to drawing and is empty,
        // never null, when nothing matches.
        while (cursor != null && cursor.moveToNext()) {
            byte[] bytes = cursor.getBlob(cursor.getColumnIndex("drawData"));
            String filePath = cursor.getString(cursor.getColumnIndex("rawKey"));
            if (bytes != null) {
                ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
                ObjectInputStream oi = null;
                try {
                    oi = new ObjectInputStream(bi);
                    DrawData data = (DrawData) oi.readObject();
                    drawDataMap.put(filePath, data);
                    oi.close();
                    bi.close();
                } catch (Exception e) {
                    // A row that fails to deserialize is logged and left out of the map.
                    LogUtils.d(TAG, "readDrawData" + e.toString());
                    e.printStackTrace();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return drawDataMap;
    }

    /** ------------------------------------------------------------------------------------------- */

    /**
     * 存在就更新不存在就插入
     *
     * @param dcm
     * @return
     */
    public static synchronized boolean updateDcm(@NonNull Dcm dcm) {
        // Being static synchronized, this method locks the class, so it runs one at a time with
        // isDcmExist and getDcmByRawKey; insertDcm and the other static methods take no lock.
        boolean updateSuc = false;
        String sql = "select " + "*" + " from " + DCM_TABLE_NAME + " where rawKey = ?";
        String rawKey = dcm.getRawKey();
        Cursor cursor = dbOpenHelper.rawQueryArgs(sql, new String[]{rawKey});
        // An existing row counts as success and is left unchanged; only a missing rawKey leads to
        // an insert, whose -1 result means failure.
        if (cursor != null && cursor.moveToNext()) {
            updateSuc = true;
        } else {
            long id = insertDcm(dcm);
            if (id != -1) {
                updateSuc = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return updateSuc;
    }

    /**
     * 判断是否在缓存内
     *
     * @param rawKey
     * @return
     */
    public static synchronized boolean isDcmExist(@NonNull String rawKey) {
        String sql = "select " + "*" + " from " + DCM_TABLE_NAME + " where rawKey = ?";
        Cursor cursor = dbOpenHelper.rawQueryArgs(sql, new String[]{rawKey});
        boolean hasCached = false;
        if (cursor != null && cursor.moveToNext()) {
            hasCached = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return hasCached;
    }

    /**
     * 插入一条dcm记录
     *
     * @param dcm
     * @return
     */
    public static long insertDcm(@NonNull Dcm dcm) {
        ContentValues values = new ContentValues();
        // id is generated by the table, and drawData stays NULL until saveDrawData fills it; time
        // is stored as text, which deleteThreeDaysCache compares against.
        values.put("time", DateFormatUtils.getStringDate(dcm.getTime()));
        values.put("studyUid", dcm.getStudyUid());
        values.put("seriesUid", dcm.getSeriesUid());
        values.put("imageUid", dcm.getImageUid());
        values.put("rawKey", dcm.getRawKey());
        values.put("dcmSavePath", dcm.getDcmSavePath());
        values.put("jsonSavePath", dcm.getJsonSavePath());
        values.put("fileLength", dcm.getFileLength());
        values.put("downloadType", dcm.getDownloadType());
        values.put("seriesNumber", dcm.getSeriesNumber());
        // Returns -1 when the insert fails, such as when the rawKey already exists.
        return dbOpenHelper.insert(DCM_TABLE_NAME, values);
    }

    /**
     * 根据rawKey获取dcm信息
     *
     * @param rawKey
     * @return
     */
    public static synchronized Dcm getDcmByRawKey(String rawKey) {
        String sql = "select " + "*" + " from " + DCM_TABLE_NAME + " where rawKey = ?";
        Cursor cursor = dbOpenHelper.rawQueryArgs(sql, new String[]{rawKey});
        Dcm dcm = null;
        // rawKey is unique, so at most one row matches; null is returned when none does.
        if (cursor != null && cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String timeStr = cursor.getString(cursor.getColumnIndex("time"));
            String studyUid = cursor.getString(cursor.getColumnIndex("studyUid"));
            String seriesUid = cursor.getString(cursor.getColumnIndex("seriesUid"));
            String imageUid = cursor.getString(cursor.getColumnIndex("imageUid"));
            String dcmSavePath = cursor.getString(cursor.getColumnIndex("dcmSavePath"));
            String jsonSavePath = cursor.getString(cursor.getColumnIndex("jsonSavePath"));
            int fileLength = cursor.getInt(cursor.getColumnIndex("fileLength"));
            int downloadType = cursor.getInt(cursor.getColumnIndex("downloadType"));
            int seriesNumber = cursor.getInt(cursor.getColumnIndex("seriesNumber"));
            Date time = DateFormatUtils.FormatDate(timeStr);
            // The rawKey argument is reused instead of reading the column, which holds the same
            // value because the query selected on it.
            dcm = new Dcm(id, time, studyUid, seriesUid, imageUid, dcmSavePath, jsonSavePath, rawKey, fileLength, downloadType, seriesNumber);
        }
        if (cursor != null) {
            cursor.close();
        }
        return dcm;
    }

    /**
     * 计算缓存大小
     *
     * @return
     */
    public static long getDcmCache() {
        // The sum is held in a long, so totals above 2147483647 are returned in full.
        long cacheSize = 0;
        String sql = "select " + "fileLength" + " from " + DCM_TABLE_NAME;
        Cursor cursor = dbOpenHelper.rawQuery(sql);
        while (cursor != null && cursor.moveToNext()) {
            long fileLength = cursor.getLong(cursor.getColumnIndex("fileLength"));
            cacheSize += fileLength;
        }
        if (cursor != null) {
            cursor.close();
        }
        return cacheSize;
    }

    /**
     * 删除三天前的缓存
     *
     */
    public static void deleteThreeDaysCache() {
        String oldTime = CacheManager.getThreeDaysAgo();
        LogUtils.d(TAG, "deleteThreeDaysCache old" + oldTime);
        // time is compared as text, so rows sort by age only when the stored time and the value
        // from CacheManager.getThreeDaysAgo share one fixed-width format with the largest unit
        // first.
        dbOpenHelper.delete(DCM_TABLE_NAME, " time < ?", new String[]{oldTime});
    }

    /**
     * 删除所有缓存
     */
    public static void deleteAllCache() {
        LogUtils.d(TAG, "deleteAllCache");
        // Only dcm_file rows are removed; this method touches no files at the saved paths.
        dbOpenHelper.delete(DCM_TABLE_NAME, "", new String[]{});
    }

    /** ------------------------------------------------------------------------------------------- */
    public void closeDcmDao() {
        if (dbOpenHelper != null) {
            // Closes the shared static helper, which affects every manager and the static methods,
            // since they keep the same reference.
            dbOpenHelper.close();
        }
    }

    public void destoryDB() {
        if (dbOpenHelper != null) {
            // getWritableDatabase may open the database here only for it to be closed right after.
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            dbOpenHelper.close();
            db.close();
        }
    }

    private static String checkValue(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }
}
