/*
 * Models a straight line between two points, held as screen coordinates for drawing and as real
 * coordinates converted through FormatRealUtils, with a real length field that callers set. The
 * real-based constructor converts the real ends to screen ones via getScreenStrightLine.
 * getRealStraightLine converts a given line's screen ends to real ends and stores them on both
 * objects. It marks the line valid when either end lies in the valid real area, and logs the
 * result through LogUtils.
 */
package cn.dravelin.gusture.entity;

import cn.dravelin.gusture.utils.FormatRealUtils;
import cn.quaderex.utils.LogUtils;

public class StraightLine extends BaseEntity {

    private static final String TAG = "StraightLine";

    /**屏幕上适配的坐标信息*/
    public float startX, startY;
    public float endX, endY;
    /**
     * 真实显示坐标
     */
    private float realStartX,realStartY;
    private float realEndX,realEndY;
    /**
     * Never computed in this class; it holds whatever setRealLength last stored, 0 by default.
     */
    private float realLength;
    /**
     * False until getRealStraightLine or setValid assigns it.
     */
    private boolean isValid ;

    /**
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    public StraightLine(float startX, float startY, float endX, float endY)
    {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * 带状态的直线
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     * @param deleteStatus
     */
    public StraightLine(float startX, float startY, float endX, float endY,float deleteStatus) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        // Applies the delete status through the inherited setStatus after the ends are stored.
        setStatus(deleteStatus);
    }

    /**
     * 传入的是真实显示坐标，据此计算屏幕坐标
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    public StraightLine(float startX, float startY, float endX, float endY,boolean isReal) {
        // The isReal value is not read. The real ends are assigned first because
        // getScreenStrightLine converts from them.
        this.realStartX = startX;
        this.realStartY = startY;
        this.realEndX = endX;
        this.realEndY = endY;

        getScreenStrightLine();

    }

    public StraightLine getRealStraightLine(StraightLine mStraightLine)
    {
        // Reads the argument's screen ends; this object's own screen ends play no part, though its
        // real fields are overwritten.
        this.realStartX = FormatRealUtils.formatRealPointX(mStraightLine.getStartX());
        mStraightLine.setRealStartX(realStartX);

        this.realStartY = FormatRealUtils.formatRealPointY(mStraightLine.getStartY());
        mStraightLine.setRealStartY(realStartY);

        this.realEndX = FormatRealUtils.formatRealPointX(mStraightLine.getEndX());
        mStraightLine.setRealEndX(realEndX);

        this.realEndY = FormatRealUtils.formatRealPointY(mStraightLine.getEndY());
        mStraightLine.setRealEndY(realEndY);

        boolean isStart = FormatRealUtils.isRealPointValid(this.realStartX,this.realStartY);
        boolean isEnd = FormatRealUtils.isRealPointValid(this.realEndX,this.realEndY);
        // One valid end is enough, so a line from inside the valid area to outside it still counts
        // as valid; both ends outside gives false.
        if(isStart || isEnd)
        {
            isValid = true;
        }
        else
        {
            isValid = false;
        }
        mStraightLine.setValid(isValid);

        // Logs the full line through toString on each call, so converting many lines produces one
        // debug entry per line.
        LogUtils.d(TAG,"getRealStraightLine line"+mStraightLine.toString());
        return mStraightLine;
    }

    /**
     * 根据真实坐标计算对应屏幕坐标
     */
    public void getScreenStrightLine()
    {
        // Overwrites all four screen fields from the real ones; realLength is not touched.
        startX = FormatRealUtils.formatScreenPointX(realStartX);
        startY = FormatRealUtils.formatScreenPointY(realStartY);
        endX = FormatRealUtils.formatScreenPointX(realEndX);
        endY = FormatRealUtils.formatScreenPointY(realEndY);
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
       this.endY = endY;
    }

    public float getRealStartX() {
        return realStartX;
    }

    public void setRealStartX(float realStartX) {
        this.realStartX = realStartX;
    }

    public float getRealStartY() {
        return realStartY;
    }

    public void setRealStartY(float realStartY) {
        this.realStartY = realStartY;
    }

    public float getRealEndX() {
        return realEndX;
    }

    public void setRealEndX(float realEndX) {
        this.realEndX = realEndX;
    }

    public float getRealEndY() {
        return realEndY;
    }

    public void setRealEndY(float realEndY) {
        this.realEndY = realEndY;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
         isValid = valid;
    }

    public float getRealLength() {
        return realLength;
    }

    /**
     * No relation to the end points is enforced, so the stored length can disagree with the real
     * coordinates.
     */
    public void setRealLength(float realLength) {
         this.realLength = realLength;
    }

    @Override
    public String toString() {
        return "StraightLine{" +
                "startX=" + startX +
                ", startY=" + startY +
                ", endX=" + endX +
                ", endY=" + endY +
                ", realStartX=" + realStartX +
                ", realStartY=" + realStartY +
                ", realEndX=" + realEndX +
                ", realEndY=" + realEndY +
                ", realLength=" + realLength +
                ", isValid=" + isValid +
                '}';
    }
}
