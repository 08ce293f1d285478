/*
 * Static helpers that track touch geometry for drawing: hit-test ranges computed once from a
 * Context, the last pointer position and the movement since it, and stored start and end points.
 * initMoveValue must run on the first event of a gesture before initOffsetValue is called on later
 * events, because each offset is measured from the stored move point.
 */
package cn.dravelin.gusture;

import android.content.Context;
import android.view.MotionEvent;

import cn.dravelin.gusture.entity.BaseEntity;
import cn.dravelin.gusture.utils.CaculateUtils;
import cn.dravelin.gusture.utils.DrawCache;
import cn.quaderex.utils.LogUtils;

import java.util.ArrayList;

public class PhotoUtils {

    private static final String TAG = "PhotoUtils";

    /**
     * 触摸选中的判定范围
     */
    public static int selectLineRange;
    public static int selectPointRange;
    public static int selectTextRange;
    public static float offsetX;
    public static float offsetY;
    public static float moveX;
    public static float moveY;
    public static float startX;
    public static float startY;
    public static float endX;
    public static float endY;

    /**
     * The constructor stores nothing; all state lives in static fields.
     */
    public PhotoUtils(Context context) {
    }

    /**
     * 重置高亮标志位
     */
    public static void initAttacher() {
        DrawCache.initHighLight();
    }

    /**
     * describle: 初始化触摸选中范围
     *
     * @param context : 上下文
     */
    public static void initPhotoAttacher(Context context) {
        // Converts the touch range of DRAW_TOUCH_RANGE (10) millimetres to pixels for the current
        // display.
        selectLineRange = (int) CaculateUtils.mmToPx(context, Constant.DRAW_TOUCH_RANGE);
        // The int cast binds before "* 5 / 5", so this yields the same value as selectLineRange.
        selectPointRange = (int) CaculateUtils.mmToPx(context, Constant.DRAW_TOUCH_RANGE) * 5 / 5;
        selectTextRange = selectPointRange;
        LogUtils.d(TAG, "initPhotoAttacher " + selectPointRange);
    }

    public static void initMoveValue(MotionEvent ev) {
        PhotoUtils.moveX = ev.getX();
        PhotoUtils.moveY = ev.getY();
    }

    public static void setStartValue(float startX, float startY) {
        PhotoUtils.startX = startX;
        PhotoUtils.startY = startY;
    }

    public static void setEndValue(float endX, float endY) {
        PhotoUtils.endX = endX;
        PhotoUtils.endY = endY;
    }

    public static void initOffsetValue(MotionEvent ev) {
        // The offset is the movement since the previous event: a stored point of (100, 50) and an
        // event at (104, 47) give an offset of (4, -3), and (104, 47) then becomes the stored
        // point.
        PhotoUtils.offsetX = ev.getX() - PhotoUtils.moveX;
        PhotoUtils.offsetY = ev.getY() - PhotoUtils.moveY;
        PhotoUtils.moveX = ev.getX();
        PhotoUtils.moveY = ev.getY();
    }

    public static <T extends BaseEntity> void resetStatus(ArrayList<T> value) {
        // Clears the status of the item at the shared highlight index. A null or empty list is
        // skipped, but the index must be below the list size, or get throws
        // IndexOutOfBoundsException.
        if (value != null && value.size() > 0 && value.get(Constant.HIGH_LIGHT_INDEX) != null) {
            value.get(Constant.HIGH_LIGHT_INDEX).setStatus(0);
        }
    }
}
