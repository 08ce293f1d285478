package cn.quaderex.library;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Clears what the app keeps on the device: caches, databases, shared preferences and files. The
 * user is logged out by it, because the token lives in shared preferences.
 */
public class DataCleanManager {

    private static final String PREFS_SUFFIX = ".xml";

    /**
     * Clears the internal and external cache, all databases, all shared preferences and the
     * files directory.
     */
    public static void cleanApplicationData(Context context) {
        cleanInternalCache(context);
        cleanExternalCache(context);
        cleanDatabases(context);
        cleanSharedPreference(context);
        cleanFiles(context);
    }

    private static void cleanInternalCache(Context context) {
        deleteFilesIn(context.getCacheDir());
    }

    private static void cleanExternalCache(Context context) {
        deleteFilesIn(context.getExternalCacheDir());
    }

    private static void cleanDatabases(Context context) {
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
    }

    /**
     * Each preferences file is emptied through its SharedPreferences (so the copy already loaded
     * in this process is emptied too), then deleted.
     */
    private static void cleanSharedPreference(Context context) {
        File dir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(PREFS_SUFFIX)) {
                String prefsName = name.substring(0, name.length() - PREFS_SUFFIX.length());
                SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                preferences.edit().clear().commit();
            }
            file.delete();
        }
    }

    private static void cleanFiles(Context context) {
        deleteFilesIn(context.getFilesDir());
    }

    /**
     * Deletes everything inside the directory, keeping the directory itself.
     */
    private static void deleteFilesIn(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesIn(file);
            }
            file.delete();
        }
    }
}
