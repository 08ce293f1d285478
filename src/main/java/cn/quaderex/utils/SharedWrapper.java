package cn.quaderex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one private SharedPreferences file, named at construction.
 */
public class SharedWrapper {
    private final SharedPreferences sharedPreferences;

    public SharedWrapper(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedWrapper with(Context context, String name) {
        return new SharedWrapper(context, name);
    }

    /**
     * Written at once (commit), so the value is stored when this returns.
     */
    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public void clear() {
        sharedPreferences.edit().clear().commit();
    }
}
