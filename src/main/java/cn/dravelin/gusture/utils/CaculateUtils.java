/*
 * Stateless geometry and unit helpers for touch drawing: distances between points and from a point
 * to a segment, the angle at the vertex of an Angle, the clockwise screen angle of a touch around
 * a centre, and mm, sp and dp to pixel conversion from the Context's display metrics. pointToLine
 * builds on lineSpace, and getAngle yields the 0–360 values that getRealAngle compares.
 */
package cn.dravelin.gusture.utils;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import cn.dravelin.gusture.entity.Angle;
import cn.quaderex.utils.LogUtils;

public class CaculateUtils {
    private static final String TAG = "CaculateUtils";
    /**
     * 根据两点坐标求出两点距离
     */
    public static double pointToPoint(float x1, float y1, float x2, float y2) {
        ///dis=sqrt((x1-x2)^2+(y1-y2)^2)
        return Math.sqrt(Math.pow(x1-x2,2)+Math.pow(y1-y2,2) );
    }

    /**
     * 点(px, py)到线段(x1, y1)-(x2, y2)的距离
     （1）若点(px, py)与线段任一端点重合，距离为0。
     （2）若点(x1, y1)、(x2, y2)相同，距离为点到该点的距离。
     （3）若垂足落在线段外，距离为点到较近端点的距离；否则由海伦公式求面积得出垂线段长度。
     */
    public static double pointToLine(float x1,float y1,float x2,float y2,float px,float py){
        // Works from the three sides of triangle P1-P2-P: if one endpoint's far side squared is at
        // least the sum of the other two squared, the angle there is 90° or more, the foot falls
        // off the segment, and the nearer endpoint's distance is returned; otherwise the height is
        // 2·area/base with Heron's area, e.g. P1(0,0), P2(4,0), P(2,3): d1=4, d2=d3≈3.606,
        // s≈5.606, area 6, result 3.
        double d1 = lineSpace(x1, y1, x2, y2);
        double d2 = lineSpace(x1, y1, px, py);
        double d3 = lineSpace(x2, y2, px, py);
        // 点与线段端点重合
        if(d3<=1.0e-6||d2<=1.0e-6){return 0.0;}
        // 若点(x1, y1)、(x2, y2)相同，点到直线距离为两点之距离
        if(d1<=1.0e-6)
            return d2;
        double d4 = d1 * d1 + d2 * d2;
        double d5 = d1 * d1 + d3 * d3;
        if (d3 * d3 >= d4)    // 垂足在线段外, 距离P1更近
            return d2;
        if (d2 * d2 >= d5)    // 垂足在线段外, 距离P2更近
            return d3;

        double d6 = (d3 + d2 + d1) / 2;
        return 2 * Math.sqrt(d6 * (d6 - d3) * (d6 - d2) * (d6 - d1)) / d1;  // by area
    }
        /**
         * 已知坐标，求两点之间的距离(勾股定理)
         *
         * @param x1
         *            直线一点水平坐标
         * @param y1
         *            直线一点垂直坐标
         * @param x2
         *            直线另一点水平坐标
         * @param y2
         *            直线另一点垂直坐标
         * @return 返回两点之间的距离
         */
    private static double lineSpace(float x1, float y1, float x2, float y2) {
        double lineSpace = 0;
        lineSpace = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        return lineSpace;
    }

    /**
     * 毫米到像素转换
     *
     * @param context
     * @param mm
     * @return
     */
    public static float mmToPx(Context context, int mm) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, context.getResources().getDisplayMetrics());
    }

    /**
     * sp转px
     *
     * @param context
     * @param spValue
     * @return
     */
    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds a non-negative product to the nearest pixel: 10.5
        // sp at scale 3 is 31.5+0.5, cast to 32.
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Value of dp to value of px.
     *
     * @param dpValue The value of dp.
     * @return value of px
     */
    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The float return keeps the added 0.5, so 10 dp at density 2 yields 20.5.
        return dpValue * scale + 0.5f;
    }

    /**
     * 计算滑动角度
     */
    public  static float CaculateSweepAngle( Angle angle) {
        // Returns the unsigned angle at the middle point between the rays to start and end, 0 to
        // 180 degrees, from the dot product over the product of the ray lengths, e.g. start (1,0),
        // middle (0,0), end (0,1) gives 90; a zero-length ray makes c2 zero and returns 0.
        float AngleValue = 0.0f;
        double dx1 = angle.startX - angle.middleX;
        double dy1 = angle.startY - angle.middleY;
        double dx2 = angle.endX - angle.middleX;
        double dy2 = angle.endY - angle.middleY;
        double c1 = dx1 * dx2 + dy1 * dy2;
        double c2 = Math.abs(Math.sqrt(dx1 * dx1 + dy1 * dy1)) *
                Math.abs(Math.sqrt(dx2 * dx2 + dy2 * dy2));
        if (c2 == 0) {
            return AngleValue;
        }

        //这个夹角其实是由余弦值转换回来的
        double cos = Math.max(-1.0, Math.min(1.0, c1 / c2));
        double dAngle= Math.toDegrees(Math.acos(cos));
        AngleValue= (float) dAngle;
        return AngleValue;
    }

    /**
     * Measures the touch clockwise from the positive x axis in screen coordinates, where y grows
     * downward: atan gives -90..90 and each quadrant branch shifts it, e.g. offsets (1,1) give
     * -45+360=315, (-1,1) give 225, (-1,-1) give 135 and (1,-1) give 45. A touch on either axis
     * matches no branch and keeps the raw atan value.
     */
    public static float getAngle(float xTouchPoint, float yTouchPoint, float x0, float y0) {
        float offsetx = xTouchPoint - x0;
        float offsety = y0 - yTouchPoint;

        double yAngle = offsety * 1.0 / (x0 - xTouchPoint);
        double mAngle = Math.toDegrees(Math.atan(yAngle));
        if (offsetx > 0 && offsety > 0) {
            Log.d(TAG, "getAngle 1 ");
            mAngle += 360;
        } else if (offsetx < 0 && offsety > 0) {
            Log.d(TAG, "getAngle 2 ");
            mAngle += 180;

        } else if (offsetx < 0 && offsety < 0) {
            Log.d(TAG, "getAngle 3 ");
            mAngle += 180;
        } else if (offsetx > 0 && offsety < 0) {
            Log.d(TAG, "getAngle 4 ");
        }
        LogUtils.d(TAG, "currentAngle currentAngle" + mAngle);

        return (float)mAngle;
    }

    /**
     * Returns the smaller angle unless the two differ by more than 180, then the larger, i.e. the
     * one met first going clockwise across the 0/360 seam: (30, 20) gives 20, (350, 10) gives 350;
     * equal inputs return currentAngle.
     */
    public static float getRealAngle(float currentAngle, float moveAngle) {

        float realAngel = 0;//drawAngle运行的
        if (currentAngle > moveAngle) {
            Boolean value = false;
            if (currentAngle - moveAngle > 180) {
                value = true;
            }
            if (!value){
                realAngel = moveAngle;
            }else {
                realAngel =   currentAngle ;
            }

        }else {
            Boolean value = false;
            if (moveAngle - currentAngle > 180) {
                value = true;
            }
            if (!value){
                realAngel = currentAngle;
            }else {
                realAngel =   moveAngle ;
            }
        }
        return realAngel;
    }

}
