/*
 * Converts between screen touch coordinates and DICOM image pixel coordinates, and derives
 * real-world measurements and CT statistics from them. Most methods share one mapping: singleScale
 * = image width / displayed width (scale) turns screen pixels into image pixels, and the point and
 * region methods also subtract offset = (rlHeight - displayed image height) / 2, the margin above
 * an image centred in a view rlHeight tall. Lengths, areas and radii multiply by the pixel spacing
 * chosen by getPixel. The oval, rectangle and point CT methods clamp or check against the image
 * and then get their results through the shared NativeDcm. Out-of-range or too-small regions
 * return a large negative sentinel instead of a value.
 */
package cn.quaderex.image.utils;

import cn.quaderex.ftlib.NativeDcm;
import cn.quaderex.image.entity.AverageCtValue;
import cn.quaderex.image.entity.Image;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.entity.CirclePoint;
import cn.dravelin.gusture.entity.CircleScope;
import cn.dravelin.gusture.entity.OvalCircle;
import cn.dravelin.gusture.entity.Point;
import cn.dravelin.gusture.entity.RealPoint;
import cn.dravelin.gusture.entity.RectCirclePoint;
import cn.dravelin.gusture.entity.Rectangular;
import cn.dravelin.gusture.entity.StraightLine;

import java.util.ArrayList;

/**
 * 进行相关计算的类
 */
public class DcmCalculate {
    public static String TAG = "DcmCalculate";

    //直线长度
    public static double getRealLineLength(StraightLine sl, Image mImage, float scale, float rlHeight) {
        // Takes the screen deltas of both ends, converts each to millimetres with pixel spacing
        // and singleScale, then applies Pythagoras. Example: ends (0,0) and (300,400), a 512-wide
        // image shown 1024 wide (singleScale 0.5) and spacing 0.8 give -120 and -160, so 200 mm.
        // Only differences are used, so the vertical offset cancels and is not applied.
        double lineLength = 0;
        int dcmWidth = mImage.getWidth();
        int dcmHeight = mImage.getHeight();
        float singleScale = (float) dcmWidth / scale;
        //计算长度：
        double lineLengthX = 0;
        double lineLengthY = 0;
        //长度 = 直线两端距离*像素间距*单位缩放倍数
        lineLengthX = (sl.getStartX() - sl.getEndX()) * getPixel(mImage) * singleScale;
        lineLengthY = (sl.getStartY() - sl.getEndY()) * getPixel(mImage) * singleScale;
        lineLength = Math.sqrt((Math.pow(lineLengthX, 2) + Math.pow(lineLengthY, 2)));
        return lineLength;
    }

    /**
     * 1cm的真实长度（像素）
     */
    public static double getRealLength(Image mImage, float scale) {
        // Gives the millimetres covered by 10 screen pixels, 10 × spacing × singleScale; with
        // spacing 0.8 and singleScale 0.5 that is 4.0.
        float singleScale = (float) mImage.getWidth() / scale;
        float cmValue = 10;
        double realLength = cmValue * getPixel(mImage) * singleScale;
        return realLength;
    }

    /**
     * 屏幕1像素的长度（厘米）
     */
    public static double getScreenLength(Image mImage, float scale) {
        // Inverse of getRealLength: the number of screen pixels spanning 10 mm, 10 / (spacing ×
        // singleScale), which is 25 for spacing 0.8 and singleScale 0.5.
        float singleScale = (float) mImage.getWidth() / scale;
        float cmValue = 10;
        double realLength = cmValue / (getPixel(mImage) * singleScale);
        return realLength;
    }

    /**
     * 获取图像文件的像素大小(毫米)
     */
    public static float getPixel(Image mImage) {
        // Picks the spacing in priority order. A non-zero priority spacing wins; otherwise the
        // second entry of getPixelSpacing() is used when the array exists and that entry is
        // non-zero; otherwise the result is 1, so callers always get a non-zero factor. Index 1 is
        // read, so a non-null spacing array needs at least two entries.
        float pixel = 0;
        if (mImage.getPriorityPixelSpacing() == 0) {
            if (mImage.getPixelSpacing() != null && mImage.getPixelSpacing()[1] != 0) {
                pixel = mImage.getPixelSpacing()[1];
            } else {
                pixel = 1;
            }
        } else {
            pixel = mImage.getPriorityPixelSpacing();
        }
        return pixel;
    }

    /**
     * 像素存在
     */
    public static boolean isPixelExist(Image mImage) {
        // Mirrors getPixel's decision and returns false exactly when getPixel would fall back to
        // 1, so callers can tell a real spacing from the default.
        boolean isExist = false;
        if (mImage.getPriorityPixelSpacing() == 0) {
            isExist = mImage.getPixelSpacing() == null || mImage.getPixelSpacing()[1] == 0 ? false : true;
        } else {
            isExist = true;
        }
        return isExist;
    }

    //矩形面积
    public static float getRealRectangularArea(Rectangular rectangular, Image mImage, float scale, float rlHeight) {
        // Multiplies the two side lengths, each converted like a line length (screen delta ×
        // spacing × singleScale). The deltas are signed, so the product is negative when exactly
        // one axis runs from a larger to a smaller coordinate. Example: sides of 200 and 100
        // screen pixels at singleScale 0.5 and spacing 0.8 give 80 × 40 = 3200 square mm.
        float singleScale = (float) mImage.getWidth() / scale;
        float area = (rectangular.getStartX() - rectangular.getEndX()) * (getPixel(mImage) == 0 ? 1 : getPixel(mImage))
                * singleScale * ((rectangular.getStartY() - rectangular.getEndY()) * (getPixel(mImage) == 0 ? 1 : getPixel(mImage)) * singleScale);
        return area;
    }

    //圆半径：面积为20的圆，半径的平方为 20/π
    public static double getCircleScopeRadius(Image mImage, float scale, float rlHeight) {
        // Converts the radius √(20/π) ≈ 2.523 mm to screen pixels by dividing by millimetres per
        // screen pixel (singleScale × spacing); at singleScale 0.5 and spacing 0.8 that is about
        // 6.31 screen pixels.
        double radius = 0;
        double singleScale = (float) mImage.getWidth() / scale;
        double radiusSquare = 6.366197723675814;
        radius = Math.sqrt(radiusSquare) / (singleScale * (getPixel(mImage) == 0 ? 1 : getPixel(mImage)));
        return radius;
    }

    /**
     * 根据矩形中心点获得该点向左上移半径距离生成一个正方形矩形
     * 圆A（四周矩形）
     */
    public static RectCirclePoint getRealRectangularPoint(float cx, float cy) {
        RectCirclePoint rcp = null;
        // The half-side ≈ 2.523 is used as is, with no scale or spacing, so the square is in the
        // same units as cx and cy and about 5.05 wide.
        float radius = (float) Math.sqrt(6.366197723675814);

        float circleStartX = cx - radius;
        float circleStartY = cy - radius;
        float circleEndX = cx + radius;
        float circleEndY = cy + radius;
        rcp = new RectCirclePoint(circleStartX, circleStartY, circleEndX, circleEndY);
        return rcp;
    }

    /**
     * 判断点(x,y)是否在圆内（以根据矩形生成正方形为基准来判断）
     */
    private static boolean isInCircle(double x, double y, double centerX, double centerY, double radius, Image mImage) {
        // Uses Euclidean distance with a strict comparison, so points exactly on the radius are
        // excluded.
        double radiusValues = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
        LogUtils.d(TAG, "isInCircle distance " + radiusValues);
        return radiusValues < radius;
    }

    /**
     * 判断点是(x,y)是否在矩形内（以根据矩形生成正方形为基准来判断）
     */
    private static boolean isInRectangular(int x, int y, Image mImage) {
        // The strict bounds leave out row 0 and column 0, as well as anything at or past the width
        // or height.
        return x > 0 && y > 0 && x < mImage.getWidth() && y < mImage.getHeight();
    }

    /**
     * 获取CT平均值,根据圆A的区域进行框定范围计算
     */
    public static AverageCtValue getCircleScopeCT(byte[] dcmBytes, Image mImage, CircleScope circleScope, float scale, float rlHeight) {
        // Both extremes start at the opposite sentinel so that the first sampled value replaces
        // them.
        float maxCtValue = -2.1474836E9F;
        float minCtValue = 2.1474836E9F;
        float averageValue = 0;
        int dcmWidth = mImage.getWidth();
        int dcmHeight = mImage.getHeight();
        // Screen-to-image mapping example: a 512×512 image shown 1024 wide in a 1424-tall view
        // gives singleScale 0.5, a shown height of 1024 and offset 200, so screen (100, 300) maps
        // to image (50, 50).
        double singleScale = (float) dcmWidth / scale;
        double realDcmHeight = dcmHeight / singleScale;
        double offset = (rlHeight - realDcmHeight) / 2;

        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;

        //先计算点的位置，再计算长度
        double circleX = circleScope.getPointX() * singleScale;
        double circleY = (circleScope.getPointY() - offset) * singleScale;
        // Only the priority spacing is used here, with 0 replaced by 1; unlike getPixel, the
        // getPixelSpacing() array is not consulted.
        float singlePixel = mImage.getPriorityPixelSpacing();
        if (singlePixel == 0) {
            singlePixel = 1;
        } else {
            singlePixel = mImage.getPriorityPixelSpacing();
        }
        // Radius in image pixels, √(20/π) / spacing; for example, about 3.15 with spacing 0.8.
        double radius = Math.sqrt(6.366197723675814) / singlePixel;
        //计算2*radius 结果，x,y坐标范围
        if (circleX < 0 + startX || circleY < 0 + startY || circleX > dcmWidth - endX || circleY > dcmHeight - endY) {
            return new AverageCtValue(-2.1474836E9F, -2.1474836E9F, -2.1474836E9F);
        }
        //计算范围内(x,y)数据
        double leftPointX = circleX - radius;
        double leftPointY = circleY - radius;

        LogUtils.d(TAG, "getCirclePointCT getCircle scale" + singleScale);
        ArrayList<Point> circlePointT = new ArrayList<>();
        //生成了一个正方形，向下面找点
        for (int h = 0; h < radius * 2; h++) {
            for (int w = 0; w < radius * 2; w++) {
                if (isInCircle(leftPointX + w, leftPointY + h, circleX, circleY, radius, mImage)) {
                    if (isInRectangular((int) (leftPointX + w), (int) (leftPointY + h), mImage)) {
                        //存入列表中
                        Point tempPoint = new Point((int) (leftPointX + w), (int) (leftPointY + h));
                        circlePointT.add(tempPoint);
                    }
                }
            }
        }
        //循环所有位置，统计最大值、最小值和总和
        float ctValue = 0;
        for (Point chp : circlePointT) {

            Point realCirclePoint = new Point(chp.getPointX(), chp.getPointY());
            int value = 0;

            if (value > maxCtValue) {
                maxCtValue = value;
            }
            if (value < minCtValue) {
                minCtValue = value;
            }
            ctValue = ctValue + value;
            LogUtils.d(TAG, "maxCtValue minCtValue value" + value);
        }
        // An empty selection returns the sentinel rather than dividing by zero.
        if (circlePointT.size() == 0) {
            return new AverageCtValue(-2.1474836E9F, -2.1474836E9F, -2.1474836E9F);
        }
        // Only the average is rounded to two decimals by formatFloatNumber; the max and min are
        // returned unrounded.
        averageValue = ctValue / circlePointT.size();
        Float tempFloat = FormatUtils.formatFloatNumber(averageValue);
        return new AverageCtValue(tempFloat, maxCtValue, minCtValue);
    }

    //椭圆最大最小平均
    public static AverageCtValue getOvalCircleCT(NativeDcm mNativeDcm, Image mImage, OvalCircle ovalCircle, float scale, float rlHeight) {
        int dcmWidth = mImage.getWidth();
        int dcmHeight = mImage.getHeight();
        double singleScale = (float) dcmWidth / scale;
        //真实计算起始点和宽高
        double realDcmHeight = dcmHeight / singleScale;
        double offset = (rlHeight - realDcmHeight) / 2;
        // Maps both corners from screen to image pixels with the same singleScale and offset as
        // the point methods.
        double truncatedStartX = ovalCircle.startX * singleScale;
        double truncatedStartY = (ovalCircle.startY - offset) * singleScale;
        double truncatedEndX = ovalCircle.endX * singleScale;
        double truncatedEndY = (ovalCircle.endY - offset) * singleScale;
        //x,y大小确定：起点取较大值，终点取较小值
        double temp = 0;
        // After these swaps, start holds the larger and end the smaller coordinate on each axis,
        // so (endX, endY) is the top-left corner passed to the native call.
        if (!(truncatedStartX > truncatedEndX)) {
            temp = truncatedEndX;
            truncatedEndX = truncatedStartX;
            truncatedStartX = temp;
        }
        if (!(truncatedStartY > truncatedEndY)) {
            temp = truncatedEndY;
            truncatedEndY = truncatedStartY;
            truncatedStartY = temp;
        }
        //防越界
        if (truncatedEndX < 0) {
            truncatedEndX = 0;
        }
        if (truncatedEndX > mImage.getWidth()) {
            truncatedEndX = mImage.getWidth();
        }
        if (truncatedStartX < 0) {
            truncatedStartX = 0;
        }
        if (truncatedStartX > mImage.getWidth()) {
            truncatedStartX = mImage.getWidth();
        }
        if (truncatedEndY < 0) {
            truncatedEndY = 0;
        }
        if (truncatedEndY > mImage.getHeight()) {
            truncatedEndY = mImage.getHeight();
        }
        if (truncatedStartY < 0) {
            truncatedStartY = 0;
        }
        if (truncatedStartY > mImage.getHeight()) {
            truncatedStartY = mImage.getHeight();
        }
        double truncatedHeight = Math.abs(truncatedEndY - truncatedStartY);
        double truncatedWidth = Math.abs(truncatedEndX - truncatedStartX);
        //过小不计算
        if (truncatedHeight < 3 || truncatedWidth < 3) {
            return new AverageCtValue(-2.1474836E9F, -2.1474836E9F, -2.1474836E9F);
        }

        // The shared NativeDcm's max and min fields are reset to the integer extremes and passed
        // in, and the result is then read back from its averageCtValue, maxCtValue and minCtValue
        // fields.
        mNativeDcm.maxCtValue = Integer.MIN_VALUE;
        mNativeDcm.minCtValue = Integer.MAX_VALUE;
        mNativeDcm.DCMPixelOvalValue((int) truncatedWidth, (int) truncatedHeight, (int) truncatedEndX, (int) truncatedEndY, mNativeDcm.maxCtValue, mNativeDcm.minCtValue, mNativeDcm.averageCtValue);
        return new AverageCtValue(mNativeDcm.averageCtValue, mNativeDcm.maxCtValue, mNativeDcm.minCtValue);
    }

    //矩形最大最小平均
    public static AverageCtValue getRectangleCT(NativeDcm mNativeDcm, Image mImage, Rectangular ovalCircle, float scale, float rlHeight) {
        int dcmWidth = mImage.getWidth();
        int dcmHeight = mImage.getHeight();
        double singleScale = (float) dcmWidth / scale;
        //计算起始点
        double realDcmHeight = dcmHeight / singleScale;
        double offset = (rlHeight - realDcmHeight) / 2;
        double truncatedStartX = ovalCircle.startX * singleScale;
        double truncatedStartY = (ovalCircle.startY - offset) * singleScale;
        double truncatedEndX = ovalCircle.endX * singleScale;
        double truncatedEndY = (ovalCircle.endY - offset) * singleScale;
        //x,y大小确定：x起点取较小值，y起点取较大值
        double temp = 0;
        // Here the x swap leaves startX as the smaller value and the y swap leaves startY as the
        // larger, so (startX, endY) is the top-left corner, the same corner the oval method
        // passes.
        if (truncatedStartX > truncatedEndX) {
            temp = truncatedStartX;
            truncatedStartX = truncatedEndX;
            truncatedEndX = temp;
        }
        if (!(truncatedStartY > truncatedEndY)) {
            temp = truncatedStartY;
            truncatedStartY = truncatedEndY;
            truncatedEndY = temp;
        }
        //防越界
        if (truncatedStartX < 0) {
            truncatedStartX = 0;
        }
        if (truncatedStartX > mImage.getWidth()) {
            truncatedStartX = mImage.getWidth();
        }
        if (truncatedEndX < 0) {
            truncatedEndX = 0;
        }
        if (truncatedEndX > mImage.getWidth()) {
            truncatedEndX = mImage.getWidth();
        }
        if (truncatedEndY < 0) {
            truncatedEndY = 0;
        }
        if (truncatedEndY > mImage.getHeight()) {
            truncatedEndY = mImage.getHeight();
        }
        if (truncatedStartY < 0) {
            truncatedStartY = 0;
        }
        if (truncatedStartY > mImage.getHeight()) {
            truncatedStartY = mImage.getHeight();
        }
        double truncatedHeight = Math.abs(truncatedEndY - truncatedStartY);
        double truncatedWidth = Math.abs(truncatedEndX - truncatedStartX);
        // Same 3-pixel minimum as the oval case.
        if (truncatedHeight < 3 || truncatedWidth < 3) {
            return new AverageCtValue(-2.1474836E9F, -2.1474836E9F, -2.1474836E9F);
        }
        mNativeDcm.maxCtValue = Integer.MIN_VALUE;
        mNativeDcm.minCtValue = Integer.MAX_VALUE;
        // Unlike the oval call, results come back as an array read in the order average, max, min,
        // matching the AverageCtValue constructor.
        float[] values = mNativeDcm.DCMPixelRectangleValue((int) truncatedWidth, (int) truncatedHeight, (int) truncatedStartX, (int) truncatedEndY, mNativeDcm.maxCtValue, mNativeDcm.minCtValue);
        return new AverageCtValue(values[0], values[1], values[2]);
    }

    /**
     * 获取点的CT值
     */
    public static float getCirclePointCT(NativeDcm mNativeDcm, Image mImage, CirclePoint cp, float scale, float rlHeight) {
        int dcmWidth = mImage.getWidth();
        int dcmHeight = mImage.getHeight();

        float singleScale = (float) dcmWidth / scale;
        float realDcmHeight = (float) dcmHeight / singleScale;
        float offset = (rlHeight - realDcmHeight) / 2;

        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;

        //先计算点的位置，再计算长度
        float realPointX = cp.getPointX() * singleScale;
        float realPointY = (cp.getPointY() - offset) * singleScale;
        //预防不存在，如果不存在不进行点选
        if (realPointX < 0 + startX || realPointY < 0 + startY || realPointX > (float) dcmWidth - endX || realPointY > (float) dcmHeight - endY) {
            return -2.1474836E9F;
        }
        Point realPoint = new Point((int) realPointX, (int) realPointY);

        //取值
        float ctValue = 0;
        // The native call receives the pixel's integer coordinates, and the value is read back
        // from the shared pixelValue field.
        mNativeDcm.DCMPixelValue(realPoint.getPointX(), realPoint.getPointY(), mNativeDcm.pixelValue);
        ctValue = mNativeDcm.pixelValue;
        return ctValue;
    }


    /**
     * 获取真实的点
     */
    public static RealPoint getRealPointValue(Point point, Image mImage, float scale, float rlHeight) {
        int dcmWidth = mImage.getWidth();
        int dcmHeight = mImage.getHeight();
        float singleScale = (float) dcmWidth / scale;
        //真实计算起始点和宽高
        float realDcmHeight = (float) dcmHeight / singleScale;
        float offset = (rlHeight - realDcmHeight) / 2;
        //防超出区域：直接不提示，不做处理x,y
        float mImageStartY = offset;
        float mImageEndY = realDcmHeight + offset;
        if (point.getPointY() < mImageStartY || point.getPointY() > mImageEndY) {
            return null;
        }
        float mPointX = point.getPointX() * singleScale;
        float mPointY = (point.getPointY() - offset) * singleScale;
        return new RealPoint(mPointX, mPointY);
    }

    /**
     * 获取屏幕所在的点
     */
    public static Point getScreenPoint(RealPoint point, Image mImage, float scale, float rlHeight) {
        float pointX = point.getPointX();
        float pointY = point.getPointY();
        float singleScale = (float) mImage.getWidth() / scale;
        //真实计算起始点和宽高
        float realDcmHeight = (float) mImage.getHeight() / singleScale;
        float offset = (rlHeight - realDcmHeight) / 2;
        // Inverse of getRealPointValue: image (50, 50) with singleScale 0.5 and offset 200 returns
        // screen (100, 300). Results are truncated to int, so a round trip can lose up to one
        // screen pixel.
        return new Point((int) (pointX / singleScale), (int) (pointY / singleScale + offset));
    }
}
