/*
 * Clears caches in two steps: DeleteTask removes the cache directories through CacheManager on a
 * background thread, then on the main thread, after that work returns, clears the database cache
 * and calls EventUtils.deleteCache.
 */
package cn.quaderex.library;

import android.os.AsyncTask;

import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.utils.EventUtils;

public class CacheUtils {
    public static void cleanAllCache() {
        new DeleteTask().execute();
    }
    static class DeleteTask extends
            AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            //----删除缓存目录----
            CacheManager.cleanAllCache();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs only after doInBackground has returned, so database and event cleanup always
            // follow the file deletion.
            DcmDatabaseManager. deleteAllCache();
            EventUtils.deleteCache();
        }
    }
}
