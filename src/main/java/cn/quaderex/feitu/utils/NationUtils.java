/*
 * Maps numeric country code strings to Chinese display names, building the map on the first
 * lookup; unknown codes return null.
 */
package cn.quaderex.feitu.utils;

import java.util.HashMap;

public class NationUtils {

    public static HashMap<String ,String > nationMap;

    private static void initMap(){

        // The null check ensures the map is built only once.
        if (nationMap==null){
            nationMap=new HashMap<>();
            nationMap.put("156","中国");
            nationMap.put("410","韩国");
            nationMap.put("840","美国");
            nationMap.put("000","其他");
            nationMap.put("826","英国");

        }
    }

    public static String getNationName(String id){
        initMap();
        return nationMap.get(id);
    }


}
