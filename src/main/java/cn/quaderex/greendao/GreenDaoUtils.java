/*
 * Keeps one process-wide helper and one shared DaoMaster, opens a greenDAO database by file name
 * and hands out new sessions on it. init must run before getInstance, which otherwise throws, and
 * only the Context from the first init is kept. Only one DaoMaster is held at a time, so asking
 * for a different database name closes the open one before opening the new one.
 */
package cn.quaderex.greendao;

import android.content.Context;

import cn.quaderex.greendao.entity.DaoMaster;
import cn.quaderex.greendao.entity.DaoSession;

public class GreenDaoUtils {
    private static GreenDaoUtils sInstance;
    private Context mContext;
    private static DaoMaster sDaoMaster;
    private DaoSession mDaoSession;
    //记录上一次的数据库名称
    private static String mLastDb;
    public static final String LIST_HISTORY_DB = "list_history.db";
    public static final String QR_HISTORY_DB = "qr_history.db";

    public GreenDaoUtils(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new GreenDaoUtils(context);
        }

    }

    public static GreenDaoUtils getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("GreenDaoUtils 未初始化");
        }
        return sInstance;
    }

    private DaoMaster obtainMaster(Context context, String dbName) {
        // Example: list_history.db first opens a database, and asking for the same name again
        // reuses it. Asking for qr_history.db then closes list_history.db and opens qr_history.db,
        // so sessions taken before the switch were built on the closed database.
        if (sDaoMaster == null || mLastDb == null) {
            mLastDb = dbName;
            sDaoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(context, dbName, null).getWritableDatabase());
        } else if (dbName.equals(mLastDb)) {
            //与上次数据库相同，直接复用
            return sDaoMaster;
        } else {
            //切换数据库，先关闭旧的
            mLastDb = dbName;
            sDaoMaster.getDatabase().close();
            sDaoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(context, dbName, null).getWritableDatabase());
        }
        return sDaoMaster;
    }

    public DaoSession getDaoSession(String dbName) {
        return obtainMaster(mContext, dbName).newSession();
    }
}
