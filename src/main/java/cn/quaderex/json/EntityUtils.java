/*
 * Holds the single Gson used to parse responses, with custom adapters for dates, strings and the
 * boxed number and boolean types.
 */
package cn.quaderex.json;

import cn.quaderex.okhttp.DateTimeTypeAdapter;
import cn.quaderex.okhttp.GsonTypeAdapterUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public final class EntityUtils {

    /**
     * Shared and immutable once built. DecodeJsonUtils.formatJson parses with it, so any change to
     * an adapter changes how every element is read.
     */
    public final static Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTimeTypeAdapter())
            .registerTypeAdapter(Boolean.class, GsonTypeAdapterUtils.BOOLEAN)
            .registerTypeAdapter(Integer.class, GsonTypeAdapterUtils.INTERGER)
            .registerTypeAdapter(Double.class, GsonTypeAdapterUtils.DOUBLE)
            .registerTypeAdapter(Float.class, GsonTypeAdapterUtils.FLOAT)
            .registerTypeAdapter(Long.class, GsonTypeAdapterUtils.LONG)
            .registerTypeAdapter(String.class, GsonTypeAdapterUtils.STRING).create();

    private EntityUtils() {

    }
}
