/*
 * Persists search forms as Gson JSON strings in the "search_config" SharedPreferences file, one
 * entry per key such as the patient list, cloud and attention constants, plus one raw string for
 * the attention screen. Saving first replaces null String fields of the Search object with empty
 * strings. Loading turns a missing entry back into an empty Search. Two static strings hold a
 * start and end time that are reset together with the cached entries.
 */
package cn.quaderex.library;

import android.content.Context;
import android.content.SharedPreferences;

import cn.quaderex.model.entity.Search;
import cn.quaderex.okhttp.EntityUtils;
import cn.quaderex.utils.LogUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 查询时的配置信息保存 例如 患者列表查询，云pacs查询 我的关注页面查询框
 */

public class SearchCacheUtils {
    private static final String TAG = "SearchCacheUtils";
    private static final String SEARCH_NAME = "search_config";
    public static final String PATIENT_LIST_SEARCH = "patient_list_search";
    public static final String MY_ATTIENTION_SEAECH = "my_attention_search";
    public static final String CLOUD_PACS_SEAECH = "cloud_pacs_search";

    /**
     * Process-wide values shared by every caller; removeSearchCache resets both to empty.
     */
    public static String endTime = "";
    public static String startTime = "";

    public static Search getSearchEntity(Context context, String searchName) {
        Search search = null;
        SharedPreferences preferences = context.getSharedPreferences(SEARCH_NAME, Context.MODE_PRIVATE);
        // An absent key gives "", which Gson turns into null rather than an exception, so the
        // empty Search below is returned.
        String user_str = preferences.getString(searchName, "");
        Gson gson = new Gson();
        LogUtils.d(TAG, "user_str" + user_str);
        try {
            search = gson.fromJson(user_str, Search.class);
        } catch (JsonSyntaxException e) {
            // Entries that only parse once every backslash is removed.
            user_str = user_str.replace("\\", "");//去掉字符串中的反斜杠
            // If the stripped text still fails to parse, this second JsonSyntaxException is not
            // caught and reaches the caller.
            search = gson.fromJson(user_str, Search.class);
        }

        if (search == null) {
            search = new Search();
        }
        return search;
    }

    public static String getAttientionEntity(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SEARCH_NAME, Context.MODE_PRIVATE);
        // Returns "" when nothing was saved under the attention key.
        String hosptial = preferences.getString(MY_ATTIENTION_SEAECH, "");
        return hosptial;
    }

    /**
     * 保存
     */
    public static void saveAttientionEntity(Context context, String hosptial) {
        SharedPreferences preferences = context.getSharedPreferences(SEARCH_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(MY_ATTIENTION_SEAECH, hosptial);
        // commit writes synchronously, so a read right after this call sees the new value.
        edit.commit();
    }

    /**
     * 清空缓存
     *
     * @param context
     */
    public static void removeSearchCache(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SEARCH_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Editor.clear runs before the other edits in the same editor whatever the call order, so
        // after commit the patient list key remains stored as "" while every other key is gone.
        edit.putString(PATIENT_LIST_SEARCH, "");
        edit.clear();
        edit.commit();
        startTime = "";
        endTime = "";
    }

    /**
     * 初始化 患者查询信息
     */
    public static void initSearchEntity(Context context, Search search, String type) {

        // The passed object is changed in place: each of the ten listed fields that is null
        // becomes "", so the stored JSON holds strings for them.
        if (search.getPatName() == null) {
            search.setPatName("");
        }

        if (search.getPatNo() == null) {
            search.setPatNo("");
        }

        if (search.getBeginDate() == null) {
            search.setBeginDate("");
        }
        if (search.getEndDate() == null) {
            search.setEndDate("");
        }

        if (search.getHospitalName() == null) {
            search.setHospitalName("");
        }

        if (search.getHospitalCode() == null) {
            search.setHospitalCode("");
        }

        if (search.getModality() == null) {
            search.setModality("");
        }

        if (search.getClinicId() == null) {
            search.setClinicId("");
        }

        if (search.getClinicSource() == null) {
            search.setClinicSource("");
        }
        if (search.getStudyNo() == null) {
            search.setStudyNo("");
        }

        SharedPreferences preferences = context.getSharedPreferences(SEARCH_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();


        // Serialized with the shared EntityUtils.gson while getSearchEntity reads with a fresh
        // Gson, and committed synchronously, unlike saveSearchEntity.
        edit.putString(type, EntityUtils.gson.toJson(search));
        edit.commit();
    }

    /**
     * 保存搜索条件
     */
    public static void saveSearchEntity(Context context, Search search, String type) {

        // Same null-to-empty normalization as initSearchEntity; a null search throws
        // NullPointerException here.
        if (search.getPatName() == null) {
            search.setPatName("");
        }

        if (search.getPatNo() == null) {
            search.setPatNo("");
        }

        if (search.getBeginDate() == null) {
            search.setBeginDate("");
        }
        if (search.getEndDate() == null) {
            search.setEndDate("");
        }

        if (search.getHospitalName() == null) {
            search.setHospitalName("");
        }

        if (search.getHospitalCode() == null) {
            search.setHospitalCode("");
        }

        if (search.getModality() == null) {
            search.setModality("");
        }

        if (search.getClinicId() == null) {
            search.setClinicId("");
        }

        if (search.getClinicSource() == null) {
            search.setClinicSource("");
        }
        if (search.getStudyNo() == null) {
            search.setStudyNo("");
        }

        SharedPreferences preferences = context.getSharedPreferences(SEARCH_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        String searchJson = EntityUtils.gson.toJson(search);
        LogUtils.d(TAG, "searchJson" + searchJson);
        edit.putString(type, searchJson);
        // apply updates the in-memory values at once and writes the file in the background.
        edit.apply();
    }

}
