/*
 * A Java front for the native library loaded in the static block. Each public method forwards its
 * arguments, plus the handle in CDICOMRGBMapPtr, to a native overload of the same name.
 * getStartAndEndPoint is the only method that reshapes a result; it unpacks four ints into two
 * Point objects built from two ImagePlane objects. The handle starts at 0 and release sets it back
 * to 0, so any call made after release forwards 0.
 */
package cn.quaderex.ftlib;

import android.graphics.Point;

/**
 * Wraps the native "quaderex" library. Each public method forwards to a native overload and appends
 * CDICOMRGBMapPtr.
 */
public class NativeDcm {
    /**
     * The handle passed as the last argument of every native call. Java code in this class only
     * initialises it and resets it to 0 in release.
     */
    private long CDICOMRGBMapPtr = 0;

    /**
     * The int result comes straight from the native call and is not inspected here.
     */
    public int DCMRGBInit(int width, int height, int depth, double windowCenter, double windowWidth, boolean isUseWindowWidth, double rescaleSlope, double rescaleIntercept, int minValue, int maxValue, int bitsStored, int bitsAllocated, int highBit, boolean signedData, boolean invert, byte[] clutValues, int[] clutNumValues, boolean useColorPalette) {
        return DCMRGBInit(width, height, depth, windowCenter, windowWidth, isUseWindowWidth, rescaleSlope, rescaleIntercept, minValue, maxValue, bitsStored, bitsAllocated, highBit, signedData, invert, clutValues, clutNumValues, useColorPalette, CDICOMRGBMapPtr);
    }

    private native int DCMRGBInit
            (int imageWidth, int imageHeight, int imagecount, double windowC, double windowW,
             boolean useWindowWidth, double rescaleSlope, double rescaleIntercept, int smallPixValue,
             int largePixValue, int bitsStored, int bitsAllocated, int highBit, boolean isSigned,
             boolean inverse, byte[] clutValues, int[] clutNumValues, boolean useColorPalette, long ptr);

    /**
     * outRGB is passed by reference, so any values the native side writes land in the caller's
     * array. start and count are forwarded without range checks.
     */
    public int DCMRGBRescale(int start, int count, int[] outRGB, boolean isInverse) {
        return DCMRGBRescale(start, count, outRGB, isInverse, CDICOMRGBMapPtr);
    }

    private native int DCMRGBRescale(int start, int count, int[] outRGB, boolean isInverse, long ptr);

    public String DCMRGBPatOrieGet(double[] patOrigen, char[] code) {
        return DCMRGBPatOrieGet(patOrigen, code, CDICOMRGBMapPtr);
    }

    public native String DCMRGBPatOrieGet(double[] patOrigen, char[] code, long ptr);

    public int DCMPixelValue(int x, int y, int z) {
        return DCMPixelValue(x, y, z, CDICOMRGBMapPtr);
    }

    private native int DCMPixelValue(int x, int y, int z, long ptr);

    public int DCMPixelOvalValue(int left, int top, int right, int bottom, int x, int y, float pixelSize) {
        return DCMPixelOvalValue(left, top, right, bottom, x, y, pixelSize, CDICOMRGBMapPtr);
    }

    private native int DCMPixelOvalValue(int left, int top, int right, int bottom, int x, int y, float pixelSize, long ptr);

    public float[] DCMPixelRectangleValue(int x, int y, int width, int height, float pixelSize, float center) {
        return DCMPixelRectangleValue(x, y, width, height, pixelSize, center, CDICOMRGBMapPtr);
    }

    private native float[] DCMPixelRectangleValue(int x, int y, int width, int height, float pixelSize, float center, long ptr);

    /**
     altitudeAndHeightImgPlane 为源头Series 的imgPlane
     otherAltitudeAndHeightImgPlane 为目标Series 的imgPlane
     startPoint、endPoint 接收定位线的起点和终点
     * */
    public void getStartAndEndPoint(ImagePlane altitudeAndHeightImgPlane,
                                    ImagePlane otherAltitudeAndHeightImgPlane,
                                    Point startPoint, Point endPoint) {
        // Arguments go source plane first, then target plane. Each plane is sent as position xyz,
        // row cosines xyz, column cosines xyz, rows, columns, then spacing x and y. The order must
        // match the native signature exactly, because all of these are positional floats and ints.
        int[] lines = DCMRGBLocalizerLineGet(altitudeAndHeightImgPlane.getImagePositionX(), altitudeAndHeightImgPlane.getImagePositionY(), altitudeAndHeightImgPlane.getImagePositionZ(),
                altitudeAndHeightImgPlane.getRowX(), altitudeAndHeightImgPlane.getRowY(), altitudeAndHeightImgPlane.getRowZ(),
                altitudeAndHeightImgPlane.getColumnX(), altitudeAndHeightImgPlane.getColumnY(), altitudeAndHeightImgPlane.getColumnZ(),
                altitudeAndHeightImgPlane.getRows(), altitudeAndHeightImgPlane.getColumns(),
                altitudeAndHeightImgPlane.getPixelSpacingX(), altitudeAndHeightImgPlane.getPixelSpacingY(),
                otherAltitudeAndHeightImgPlane.getImagePositionX(), otherAltitudeAndHeightImgPlane.getImagePositionY(), otherAltitudeAndHeightImgPlane.getImagePositionZ(),
                otherAltitudeAndHeightImgPlane.getRowX(), otherAltitudeAndHeightImgPlane.getRowY(), otherAltitudeAndHeightImgPlane.getRowZ(),
                otherAltitudeAndHeightImgPlane.getColumnX(), otherAltitudeAndHeightImgPlane.getColumnY(), otherAltitudeAndHeightImgPlane.getColumnZ(),
                otherAltitudeAndHeightImgPlane.getRows(), otherAltitudeAndHeightImgPlane.getColumns(),
                otherAltitudeAndHeightImgPlane.getPixelSpacingX(), otherAltitudeAndHeightImgPlane.getPixelSpacingY(), CDICOMRGBMapPtr);
        // The result must hold at least four ints, read as start x, start y, end x, end y. A
        // shorter array throws ArrayIndexOutOfBoundsException and a null one throws
        // NullPointerException. The caller's Point objects are updated in place, not replaced.
        startPoint.set(lines[0], lines[1]);
        endPoint.set(lines[2], lines[3]);
    }

    private native int[] DCMRGBLocalizerLineGet(
            float altitudeImgPlaneImagePositionX, float altitudeImgPlaneImagePositionY, float altitudeImgPlaneImagePositionZ,
            float altitudeImgPlaneRowX, float altitudeImgPlaneRowY, float altitudeImgPlaneRowZ,
            float altitudeImgPlaneColX, float altitudeImgPlaneColY, float altitudeImgPlaneColZ,
            int altitudeImgPlaneRows, int altitudeImgPlaneCols, float altitudeImgPlanePixelSpacingX, float altitudeImgPlanePixelSpacingY,
            float heightImgPlaneImagePositionX, float heightImgPlaneImagePositionY, float heightImgPlaneImagePositionZ,
            float heightImgPlaneRowX, float heightImgPlaneRowY, float heightImgPlaneRowZ,
            float heightImgPlaneColX, float heightImgPlaneColY, float heightImgPlaneColZ,
            int heightImgPlaneRows, int heightImgPlaneCols, float heightImgPlanePixelSpacingX, float heightImgPlanePixelSpacingY, long ptr);

    public void release() {
        // The live handle is passed before the field is zeroed, so the native side receives the
        // real value.
        release(CDICOMRGBMapPtr);
        CDICOMRGBMapPtr = 0;
    }

    private native void release(long ptr);

    public float averageCtValue;
    public int pixelValue;
    public int maxCtValue;
    public int minCtValue;
    public int smallestImgPixValue;
    private int largestImgPixValue;
    private double window;
    private double level;

    static {
        // Runs when the class is first initialised, so the library is loaded before any native
        // method can be called. If the library cannot be found, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("quaderex");
    }
}
