/*
 * Models a rectangle given by two corner points, held both as screen coordinates for drawing and
 * as real coordinates converted through FormatRealUtils, plus a CT value and its bounds set by
 * callers. The real-based constructor fills the real corners and derives the screen corners with
 * getScreenRectangular. getRealRectangular runs the reverse conversion for a given rectangle and
 * writes the real corners to it and to this object. It flags the rectangle valid when either
 * corner falls in the valid real area.
 */
package cn.dravelin.gusture.entity;

import cn.dravelin.gusture.utils.FormatRealUtils;

public class Rectangular extends BaseEntity {

    private static final String TAG = "Rectangular";
    /**
     * 屏幕上的坐标信息
     */
    public float startX, startY;
    public float endX, endY;
    /**
     * False until getRealRectangular or setValid assigns it.
     */
    private boolean isValid ;
    private float maxCtValue;
    private float minCtValue;
    /**
     * Initial CT value, held until setCtValue is called; the min and max fields stay at 0 unless
     * set separately.
     */
    public float ctValue=-2.1474836E09F;
    /**
     * 真实显示坐标
     */
    private float realStartX, realStartY;
    private float realEndX, realEndY;

    /**
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    public Rectangular(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * 带状态的矩形
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     * @param deleteStatus
     */
    public Rectangular(float startX, float startY, float endX, float endY, float deleteStatus) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        // Delete status goes through the inherited setStatus once the corners are stored.
        setStatus(deleteStatus);
    }

    /**
     * 传入的是真实显示坐标，据此计算屏幕坐标
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    public Rectangular(float startX, float startY, float endX, float endY,boolean isReal) {
        // The boolean's value is unused; it only tells this overload apart from the screen-based
        // one. The real corners must be set before getScreenRectangular reads them.
        this.realStartX = startX;
        this.realStartY = startY;
        this.realEndX = endX;
        this.realEndY = endY;

        getScreenRectangular();

    }

    /**
     * 根据屏幕坐标获取真实点坐标
     * @param mRectangular
     * @return
     */
    public Rectangular getRealRectangular(Rectangular mRectangular)
    {
        // The conversions read the argument's screen corners, not this object's. Calling it on one
        // rectangle with another as the argument therefore overwrites this object's real corners
        // with the other's.
        this.realStartX = FormatRealUtils.formatRealPointX(mRectangular.getStartX());
        mRectangular.setRealStartX(realStartX);

        this.realStartY = FormatRealUtils.formatRealPointY(mRectangular.getStartY());
        mRectangular.setRealStartY(realStartY);

        this.realEndX = FormatRealUtils.formatRealPointX(mRectangular.getEndX());
        mRectangular.setRealEndX(realEndX);

        this.realEndY = FormatRealUtils.formatRealPointY(mRectangular.getEndY());
        mRectangular.setRealEndY(realEndY);

        boolean isStart = FormatRealUtils.isRealPointValid(this.realStartX,this.realStartY);
        boolean isEnd = FormatRealUtils.isRealPointValid(this.realEndX,this.realEndY);
        // Either corner inside the valid area is enough: for example, a rectangle dragged from a
        // valid corner to one outside the valid area stays valid. It turns invalid only when both
        // corners fail.
        if(isStart || isEnd)
        {
            isValid = true;
        }
        else
        {
            isValid = false;
        }
        mRectangular.setValid(isValid);

        // The argument is returned, so the caller receives the same instance it passed, now
        // holding its real corners and validity.
        return mRectangular;
    }

    /**
     * 根据真实坐标计算对应屏幕坐标
     */
    public void getScreenRectangular()
    {
        // Recomputes every screen corner from the real corners, replacing whatever screen values
        // were there.
        startX = FormatRealUtils.formatScreenPointX(realStartX);
        startY = FormatRealUtils.formatScreenPointY(realStartY);
        endX = FormatRealUtils.formatScreenPointX(realEndX);
        endY = FormatRealUtils.formatScreenPointY(realEndY);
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

    public float getMaxCtValue() {
        return maxCtValue;
    }

    public void setMaxCtValue(float maxCtValue) {
        this.maxCtValue = maxCtValue;
    }

    public float getMinCtValue() {
        return minCtValue;
    }

    public void setMinCtValue(float minCtValue) {
        this.minCtValue = minCtValue;
    }

    /**
     * @return 获取CT值
     */
    public float getCtValue() {
        return ctValue;
    }

    /**
     * Stored as given, with no check against minCtValue or maxCtValue.
     */
    public void setCtValue(float ctValue) {
        this.ctValue = ctValue;
    }

    @Override
    public String toString() {
        return "Rectangular{" +
                "startX=" + startX +
                ", startY=" + startY +
                ", endX=" + endX +
                ", endY=" + endY +
                ", realStartX=" + realStartX +
                ", realStartY=" + realStartY +
                ", realEndX=" + realEndX +
                ", realEndY=" + realEndY +
                ", isValid=" + isValid +
                '}';
    }
}
