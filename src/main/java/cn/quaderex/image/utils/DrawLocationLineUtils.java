/*
 * Draws one line on a localizer image, with end points that NativeDcm computes from the geometry
 * of the localizer image and an axial image. calculateLocationLine builds an ImagePlane for each
 * image from its JSON header and passes both planes, plus the two Point fields, to NativeDcm.
 * drawLine then scales those points from localizer pixels to the canvas. calculateLocationLine
 * must run before drawLine, because drawLine draws nothing while mLocationJson is unset. Both
 * calls share the point and header fields, so the latest calculation is what gets drawn.
 */
package cn.quaderex.image.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import cn.quaderex.ftlib.ImagePlane;
import cn.quaderex.ftlib.NativeDcm;
import cn.quaderex.json.ImageJson;
import cn.quaderex.utils.LogUtils;

import java.util.Arrays;

public class DrawLocationLineUtils {
    private static final String TAG = "DrawLocationLineUtils";
    private int mLineColor;
    private int mLineWidth;
    private Paint mLinePaint;
    private NativeDcm mNativeDcm;
    /**
     * Line ends in localizer image pixels, created once in the constructor and reused by every
     * calculation, so they are never null.
     */
    private Point mStartPoint;
    private Point mEndPoint;
    /**
     * Header of the localizer image last passed to calculateLocationLine; drawLine scales with its
     * width and height and returns early while it is null.
     */
    private ImageJson mLocationJson;

    public DrawLocationLineUtils(NativeDcm nativeDcm, int lineColor, int lineWidth) {
        mLineColor = lineColor;
        mLineWidth = lineWidth;
        mNativeDcm = nativeDcm;
        // The paint is configured once here; the colour and width fields are not read again
        // afterwards.
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setColor(mLineColor);
        mStartPoint = new Point();
        mEndPoint = new Point();
    }

    public void calculateLocationLine(ImageJson locationJson, ImageJson axialJson) {
        LogUtils.d(TAG, "calculateLocationLine");
        mLocationJson = locationJson;
        ImagePlane locationPlane = new ImagePlane();
        float[] locationPixelSpacing = locationJson.getPixelSpacing();
        LogUtils.d(TAG, "locationJson pixelSpacing" + Arrays.toString(locationPixelSpacing));
        // Pixel spacing index 1 feeds the X (column-direction) spacing and index 0 the Y spacing,
        // because DICOM lists row spacing first; the array needs at least two entries.
        locationPlane.setPixelSpacingX(locationPixelSpacing[1]);
        locationPlane.setPixelSpacingY(locationPixelSpacing[0]);
        locationPlane.setColumns(locationJson.getColumns());
        locationPlane.setRows(locationJson.getRows());
        float[] locPositions = locationJson.getImagePositionPatient();
        float[] locOrientations = locationJson.getImageOrientationPatient();
        LogUtils.d(TAG, Arrays.toString(locOrientations));
        // The orientation is read as six direction cosines, the first three for the row direction
        // and the last three for the column direction, and the position as x, y, z, so these
        // arrays need at least six and three entries.
        locationPlane.setRowX(locOrientations[0]);
        locationPlane.setRowY(locOrientations[1]);
        locationPlane.setRowZ(locOrientations[2]);
        locationPlane.setColumnX(locOrientations[3]);
        locationPlane.setColumnY(locOrientations[4]);
        locationPlane.setColumnZ(locOrientations[5]);
        locationPlane.setImagePositionX(locPositions[0]);
        locationPlane.setImagePositionY(locPositions[1]);
        locationPlane.setImagePositionZ(locPositions[2]);

        ImagePlane axialPlane = new ImagePlane();
        float[] axialPixelSpacing = axialJson.getPixelSpacing();
        LogUtils.d(TAG, "axialPixelSpacing" + Arrays.toString(axialPixelSpacing));
        float[] axialPositions = axialJson.getImagePositionPatient();
        float[] axialOrientations = axialJson.getImageOrientationPatient();
        // The axial plane is filled the same way as the localizer plane.
        axialPlane.setPixelSpacingX(axialPixelSpacing[1]);
        axialPlane.setPixelSpacingY(axialPixelSpacing[0]);
        axialPlane.setColumns(axialJson.getColumns());
        axialPlane.setRows(axialJson.getRows());
        axialPlane.setRowX(axialOrientations[0]);
        axialPlane.setRowY(axialOrientations[1]);
        axialPlane.setRowZ(axialOrientations[2]);
        axialPlane.setColumnX(axialOrientations[3]);
        axialPlane.setColumnY(axialOrientations[4]);
        axialPlane.setColumnZ(axialOrientations[5]);
        axialPlane.setImagePositionX(axialPositions[0]);
        axialPlane.setImagePositionY(axialPositions[1]);
        axialPlane.setImagePositionZ(axialPositions[2]);
        // The two Point fields are handed to NativeDcm here, and they are what drawLine reads
        // later; the logs show their values after the call.
        mNativeDcm.getStartAndEndPoint(locationPlane, axialPlane, mStartPoint, mEndPoint);
        LogUtils.d(TAG, "mStartPoint:" + mStartPoint);
        LogUtils.d(TAG, "mEndPoint:" + mEndPoint);
    }

    public void drawLine(Canvas canvas, float canvasWidth, float canvasHeight) {
        if (mStartPoint == null || mEndPoint == null) {
            return;
        }
        if (mLocationJson == null) {
            return;
        }
        float dcmHeight = mLocationJson.getHeight();
        float dcmWidth = mLocationJson.getWidth();
        // Each axis is scaled separately, so the line stretches with the canvas: a 512×512
        // localizer on a 1024×768 canvas gives scales of 2 and 1.5, and a start point of (100,
        // 200) is drawn at (200, 300).
        float heightScale = canvasHeight / dcmHeight;
        float widthScale = canvasWidth / dcmWidth;
        float starX = mStartPoint.x * widthScale;
        float starY = mStartPoint.y * heightScale;
        float endX = mEndPoint.x * widthScale;
        float endY = mEndPoint.y * heightScale;

        LogUtils.d(TAG, "startX :" + starX + "startY :" + starY + "stopX :" + endX + "stopY :" + endY);
        canvas.drawLine(starX,starY,endX,endY,mLinePaint);
    }
}
