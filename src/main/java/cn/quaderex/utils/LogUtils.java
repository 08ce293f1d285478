package cn.quaderex.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Nothing in this class assigns it, so it keeps its default false and every method below logs
     * nothing.
     */
    private static boolean isDebug;
    /** Send a VERBOSE log message. */
    public static void v(String tag, String msg) {
        if (isDebug) {
            // The "" + msg concatenation turns a null msg into the text "null", so Log never
            // receives null.
            Log.v(tag, "" + msg);
        }
    }

    /** Send a DEBUG log message. */
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, "" + msg);
        }

    }

    /** Send an INFO log message. */
    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, "" + msg);
        }
    }

    /** Send a WARN log message. */
    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, "" + msg);
        }
    }

    /** Send a WARN log message and log the exception. */
    public static void w(String tag, Throwable tr) {
        if (isDebug) {
            Log.w(tag, "", tr);
        }
    }

    /** Send a WARN log message and log the exception. */
    public static void w(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.w(tag, "" + msg, tr);
        }
    }

    /** Send an ERROR log message. */
    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, "" + msg);
        }
    }

    /** Send a ERROR log message and log the exception. */
    public static void e(String tag, Throwable tr) {
        if (isDebug) {
            Log.e(tag, "", tr);
        }
    }

    /** Send a ERROR log message and log the exception. */
    public static void e(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.e(tag, "" + msg, tr);
        }
    }

}
