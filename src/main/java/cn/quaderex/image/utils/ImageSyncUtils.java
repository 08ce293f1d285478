/*
 * Moves per-image drawing annotations between the in-memory DrawCache maps and the database
 * through DcmDatabaseManager, keyed by each image's raw key. Both directions first initialise
 * FormatRealUtils with the screen and image sizes from DcmConfig. saveDrawData bundles the seven
 * shape lists of each flagged image into a DrawData and saves all of them in one call.
 * readDrawData loads saved DrawData and writes each list back into the same seven maps. Adding a
 * shape type therefore means changing DrawData and both methods together.
 */
package cn.quaderex.image.utils;

import cn.quaderex.datebase.DcmDatabaseManager;
import cn.quaderex.model.response.ImageListResponse;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.entity.Angle;
import cn.dravelin.gusture.entity.AngleRectF;
import cn.dravelin.gusture.entity.CirclePoint;
import cn.dravelin.gusture.entity.DrawData;
import cn.dravelin.gusture.entity.NoteText;
import cn.dravelin.gusture.entity.OvalCircle;
import cn.dravelin.gusture.entity.Rectangular;
import cn.dravelin.gusture.entity.StraightLine;
import cn.dravelin.gusture.utils.DcmConfig;
import cn.dravelin.gusture.utils.DrawCache;
import cn.dravelin.gusture.utils.FormatRealUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageSyncUtils {

    private static String TAG = "ImageSyncUtils";

    public static void saveDrawData(ArrayList<ImageListResponse.ImageListEntity> mImageList) {
        // A null list saves nothing, but an empty list still calls saveDrawData with an empty map.
        if (mImageList == null) {
            return;
        }

        FormatRealUtils.initFormatUtils(DcmConfig.screenHeigh, DcmConfig.screenWidth, DcmConfig.imageHeight, DcmConfig.imageWidth);
        HashMap<String, DrawData> drawDatas = new HashMap<>();
        for (ImageListResponse.ImageListEntity entity : mImageList) {
            String rawKey = entity.getRawKey();
            LogUtils.d(TAG, "raw key " + rawKey);
            // Only images flagged true in isDrawOverMap are saved; a missing flag counts as false.
            if (DrawCache.isDrawOverMap.get(rawKey) == null || !DrawCache.isDrawOverMap.get(rawKey)) {
                continue;
            }
            // Any of these lists may be null when the cache has no entry for the key, and DrawData
            // receives them as they are.
            ArrayList<StraightLine> list = DrawCache.listHashMap.get(rawKey);
            ArrayList<Angle> angles = DrawCache.angleHashMap.get(rawKey);

            ArrayList<AngleRectF> angleRectFs = DrawCache.ovalHashMap.get(rawKey);

            ArrayList<Rectangular> rectangulars = DrawCache.rectangularHashMap.get(rawKey);

            ArrayList<OvalCircle> ovalCircles = DrawCache.ovalCircleHashMap.get(rawKey);

            ArrayList<CirclePoint> circlePoints = DrawCache.cirlePointHashMap.get(rawKey);

            ArrayList<NoteText> noteTexts = DrawCache.noteTextHashMap.get(rawKey);

            DrawData data = new DrawData(list, angles, angleRectFs, rectangulars, ovalCircles, circlePoints, noteTexts);
            // A duplicate raw key in the list overwrites the same map entry with the same cache
            // contents.
            drawDatas.put(rawKey, data);
        }
        DcmDatabaseManager.saveDrawData(drawDatas);
    }

    public static void readDrawData(String rawKey, String accNo) {
        FormatRealUtils.initFormatUtils(DcmConfig.screenHeigh, DcmConfig.screenWidth, DcmConfig.imageHeight, DcmConfig.imageWidth);
        // A null result leaves the cache untouched. Otherwise each returned key's lists replace
        // whatever the cache holds for that key, and isDrawOverMap is not changed.
        HashMap<String, DrawData> drawDatas = DcmDatabaseManager.readDrawData(rawKey, accNo);
        if (drawDatas == null) {
            return;
        }
        Iterator iterator = drawDatas.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DrawData> entry = (Map.Entry<String, DrawData>) iterator.next();
            String rawKeyTemp = entry.getKey();
            DrawData data = entry.getValue();
            ArrayList<StraightLine> straightLines = data.getStraightList();
            DrawCache.listHashMap.put(rawKeyTemp, straightLines);

            ArrayList<Angle> angles = data.getAngleList();
            DrawCache.angleHashMap.put(rawKeyTemp, angles);

            ArrayList<AngleRectF> angleRectFs = data.getAngleRectList();
            DrawCache.ovalHashMap.put(rawKeyTemp, angleRectFs);

            ArrayList<Rectangular> rectangulars = data.getRectangularList();
            DrawCache.rectangularHashMap.put(rawKeyTemp, rectangulars);

            ArrayList<OvalCircle> ovalCircles = data.getOvalCircleList();
            DrawCache.ovalCircleHashMap.put(rawKeyTemp, ovalCircles);

            ArrayList<CirclePoint> circlePoints = data.getCirclePointList();
            DrawCache.cirlePointHashMap.put(rawKeyTemp, circlePoints);

            ArrayList<NoteText> noteTexts = data.getNoteTextList();
            DrawCache.noteTextHashMap.put(rawKeyTemp, noteTexts);

        }
    }
}
