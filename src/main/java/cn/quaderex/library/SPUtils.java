/*
 * Stores simple values in one private SharedPreferences file obtained through the application
 * instance. The typed put or get call is chosen from the runtime class of the value or the
 * default. Every write goes through SharedPreferencesCompat, which uses Editor.apply found by
 * reflection and falls back to commit.
 */
package cn.quaderex.library;

import android.content.Context;
import android.content.SharedPreferences;

import cn.quaderex.base.AppController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Description: SharedPreferences帮助类
 */

public class SPUtils {


    public static final String   FILE_NAME = "PersonCentered";
    public static final String USEID = "";

    /**
     * Description: SP中按value的类型写入value
     *
     * @param key　键
     * @param value　值
     */
    public static void put(String key, Object value) {
        // A null value matches no instanceof test and reaches value.toString(), which throws
        // NullPointerException. Other unmatched types such as Double are saved as their toString()
        // text.
        SharedPreferences sp = AppController.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {//如果是String类型数据
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {//如果是Integer类型数据
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {//如果是Boolean类型数据
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {//如果是Float类型数据
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {//如果是Long类型数据
            editor.putLong(key, (Long) value);
        } else {//put Object
            editor.putString(key, value.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }


    /**
     * Description: SP中按默认值的类型读取值
     * @param key　键
     * @param defaultValue　对应键的值为空时的默认值
     */
    public static Object get(String key, Object defaultValue) {
        // The default's class picks the getter, so reading a key with a default of a different
        // type than was stored makes SharedPreferences throw ClassCastException. A value that put
        // saved as text must be read with a String default. A null or Double default returns null
        // without reading.
        SharedPreferences sp = AppController.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {//如果是String类型数据
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {//如果是Integer类型数据
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {//如果是Boolean类型数据
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {//如果是Float类型数据
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {//如果是Long类型数据
            return sp.getLong(key, (Long) defaultValue);
        } else {//get Object
            return null;
        }
    }

    /**
     * Description: 移除SP中的值
     * @param key　键
     */
    public static void remove(String key) {
        SharedPreferences sp = AppController.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清空所有内容
     */
    public static void clear() {
        SharedPreferences sp = AppController.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // Removes every key in this file, not only keys written through put.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key已经存在
     */
    public static boolean contains(String key) {
        SharedPreferences sp = AppController.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public static Map<String, ?> getAll() {
        SharedPreferences sp = AppController.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }

   /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used; null means the Editor class has no
         * public apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            // If the reflective call fails with any of the caught exceptions, control falls
            // through to commit, so the edits are still written, synchronously.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // commit writes to disk on the calling thread, and its boolean result is ignored.
            editor.commit();
        }

    }

}
