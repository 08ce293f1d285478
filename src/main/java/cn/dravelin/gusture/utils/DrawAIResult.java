/*
 * Keeps AI-produced circle marks per image: a map from image id to its list, a working list, and
 * one shared current circle. Both clear methods also set Constant.AngleCount back to 1.
 */
package cn.dravelin.gusture.utils;

import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.entity.AIOvalCircle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 保存对AI标注结果
 */
public class DrawAIResult {
    private static final String TAG = "DrawAIResult";

    public static String currentImageUuid = "";
    public static HashMap<String, ArrayList<AIOvalCircle>> ovalCircleHashMap = new HashMap<>();
    public static ArrayList<AIOvalCircle> ovalCircleList = new ArrayList<>();
    public static AIOvalCircle currentOvalCirle = new AIOvalCircle("", 0, 0,0,false);


    /**
     * Zeroes the shared instance in place rather than replacing it, so any holder of
     * currentOvalCirle sees the reset.
     */
    public static void reseCurrentOvalCircle() {
        currentOvalCirle.screenCenterX = 0;
        currentOvalCirle.screenCenterY = 0;
        currentOvalCirle.realCenterX = 0;
        currentOvalCirle.realCenterY = 0;
        currentOvalCirle.mScore = "";
    }


    /** 清除圆形 AI标注
     * @param mCirclePoints
     */
    public static void clearHashMap(ArrayList mCirclePoints) {
        if (mCirclePoints != null) {
            mCirclePoints.clear();
        }
    }

    /**
     * Empties the current image's list in place, leaving its key mapped to an empty list;
     * clearDrawAIResultAll instead drops every key.
     */
    public static void clearDrawAIResult() {
        clearHashMap(ovalCircleHashMap.get(currentImageUuid));
        Constant.AngleCount = 1;
        ovalCircleList.clear();
        reseCurrentOvalCircle();
    }

    public static void clearDrawAIResultAll() {
        Constant.AngleCount = 1;
        ovalCircleHashMap.clear();
        ovalCircleList.clear();
        reseCurrentOvalCircle();
    }

}
