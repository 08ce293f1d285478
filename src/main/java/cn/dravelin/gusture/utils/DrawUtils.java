/*
 * Decides whether a drawn shape is long enough to keep: each format method converts
 * Constant.DRAW_VALID_RANGE from millimetres to pixels with CaculateUtils.mmToPx, truncates it to
 * an int, and returns true only when the relevant point-to-point distance reaches it. hypotenuse
 * supplies that distance, and calculateOval builds the square bounds of a circle.
 */
package cn.dravelin.gusture.utils;

import android.content.Context;
import android.graphics.RectF;

import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.entity.Angle;
import cn.dravelin.gusture.entity.OvalCircle;
import cn.dravelin.gusture.entity.Rectangular;
import cn.dravelin.gusture.entity.StraightLine;

/**
 * 画笔点顾虑
 */

public class DrawUtils {

    private static final String TAG = "DrawUtils";

    /**
     * 格式化直线的两个点
     * 主要解决出现短线的情况
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    public static boolean formatLinePoint(Context mcontext, float x1, float y1, float x2, float y2) {
        // Truncation lowers the threshold, e.g. 31.9 px becomes 31, so a 31-px stroke passes and a
        // 30-px one is rejected.
        int validRange = (int) CaculateUtils.mmToPx(mcontext, Constant.DRAW_VALID_RANGE);
        return !((hypotenuse(x1 - x2, y1 - y2) < validRange));
    }

    /**
     * 勾股定理求斜边长
     *
     * @param d
     * @param e
     * @return
     */
    public static double hypotenuse(double d, double e) {
        return Math.sqrt((d * d + e * e));
    }

    /**
     * 格式化直线
     *
     * @param straightLine
     * @return
     */
    public static boolean formatLine(Context mcontext, StraightLine straightLine) {

        int validRange = (int) CaculateUtils.mmToPx(mcontext, Constant.DRAW_VALID_RANGE);

        return !((DrawUtils.hypotenuse((straightLine.startX - straightLine.endX), straightLine.startY - straightLine.endY) < validRange));
    }

    /**
     * 格式化angle直线1
     *
     * @param angle
     * @return
     */
    public static boolean formatAngleLineOne(Context mcontext, Angle angle) {
        int validRange = (int) CaculateUtils.mmToPx(mcontext, Constant.DRAW_VALID_RANGE);
        // Checks only the first arm, from start to vertex.
        return !((DrawUtils.hypotenuse((angle.startX - angle.middleX), angle.startY - angle.middleY) < validRange));
    }

    /**
     * 格式化angle直线
     *
     * @param angle
     * @return
     */
    public static boolean formatAngleLineTwo(Context mcontext, Angle angle) {
        int validRange = (int) CaculateUtils.mmToPx(mcontext, Constant.DRAW_VALID_RANGE);
        // Three rejections: end too near the vertex, end too near the start, or end still at
        // (0,0), the value reseCurrentAngle leaves before an end point is set.
        if (DrawUtils.hypotenuse((angle.middleX - angle.endX), angle.middleY - angle.endY) < validRange) {
            return false;
        }
        if (DrawUtils.hypotenuse((angle.startX - angle.endX), angle.startY - angle.endY) < validRange) {
            return false;
        }
        if (angle.endX == 0 && angle.endY == 0) {
            return false;
        }
        return true;
    }

    /**
     * 正圆计算
     *
     * @param centerx
     * @param centery
     * @param circleRadio
     * @return
     */
    public static RectF calculateOval(float centerx, float centery, float circleRadio) {
        // Square bounds of the circle, e.g. centre (100,50) and radius 20 give left 80, top 30,
        // right 120, bottom 70.
        RectF rf1 = new RectF(centerx - circleRadio, centery - circleRadio, centerx + circleRadio, centery + circleRadio);
        return rf1;
    }

    /**
     * 矩形两个点格式化
     *
     * @param mcontext
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     * @return
     */
    public static boolean formatRectangularPoint(Context mcontext, float startX, float startY, float endX, float endY) {
        int validRange = (int) CaculateUtils.mmToPx(mcontext, Constant.DRAW_VALID_RANGE);
        return !((DrawUtils.hypotenuse((startX - endX), startY - endY) < validRange));

    }


    /**
     * 格式化矩形
     * 主要解决出现短线的情况
     *
     * @return
     */
    public static boolean formatRectangular(Context mcontext, Rectangular currentRectangular) {
        int validRange = (int) CaculateUtils.mmToPx(mcontext, Constant.DRAW_VALID_RANGE);
        // Only the diagonal is measured, so a rectangle with zero height and a 100-px width still
        // passes.
        return !((DrawUtils.hypotenuse((currentRectangular.startX - currentRectangular.endX), currentRectangular.startY - currentRectangular.endY) < validRange));

    }

    public static boolean formatOvalCircle(Context mcontext, OvalCircle currentOvalCirle) {
        int validRange = (int) CaculateUtils.mmToPx(mcontext, Constant.DRAW_VALID_RANGE);
        // Same diagonal test, between the oval's start and end points.
        return !((DrawUtils.hypotenuse((currentOvalCirle.startX - currentOvalCirle.endX), currentOvalCirle.startY - currentOvalCirle.endY) < validRange));

    }
}
