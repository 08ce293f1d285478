package cn.quaderex.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson conversions between JSON text, beans, lists and parameter maps.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T toBean(String json, Class<T> cls) {
        return toBean(gson, json, cls);
    }

    public static <T> T toBean(Gson gson, String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> List<T> changeGsonToList(String json, Class<T> cls) {
        return changeGsonToList(gson, json, cls);
    }

    /**
     * A modifiable list of cls objects; an empty list for empty JSON.
     */
    public static <T> List<T> changeGsonToList(Gson gson, String json, Class<T> cls) {
        List<T> list = gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    /**
     * The bean's fields as form parameters: null fields are left out, values are their JSON
     * text (strings and numbers as they are).
     */
    public static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<>();
        JsonObject jsonObject = gson.toJsonTree(bean).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
