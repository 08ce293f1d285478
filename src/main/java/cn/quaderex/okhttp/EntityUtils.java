/*
 * Provides one shared Gson that uses custom adapters for Date and for boxed Boolean, Integer,
 * Double, Float, Long and String. It also writes null fields and keeps Java field names unchanged
 * as JSON keys.
 */
package cn.quaderex.okhttp;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * <pre>
 *     desc   : 实体转换的Json 工具
 * </pre>
 */
public final class EntityUtils {

    /**
     * Built once at class load and reused, so every conversion that goes through this field sees
     * the same adapters and naming.
     */
    public static final Gson gson = new GsonBuilder().
            registerTypeAdapter(Date.class, new DateTimeTypeAdapter()).registerTypeAdapter(Boolean.class, GsonTypeAdapterUtils.BOOLEAN).
            registerTypeAdapter(Integer.class, GsonTypeAdapterUtils.INTERGER).
            registerTypeAdapter(Double.class, GsonTypeAdapterUtils.DOUBLE).
            registerTypeAdapter(Float.class, GsonTypeAdapterUtils.FLOAT).
            registerTypeAdapter(Long.class, GsonTypeAdapterUtils.LONG).
            registerTypeAdapter(String.class, GsonTypeAdapterUtils.STRING).
            serializeNulls().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();

    private EntityUtils(){
        //no instance
    }
}
