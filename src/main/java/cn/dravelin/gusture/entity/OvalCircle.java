/*
 * Models an oval defined by a start and an end screen point, kept alongside real coordinates
 * converted by FormatRealUtils, plus a CT value with a minimum and maximum that callers set. The
 * screen-based constructors take points as drawn. The real-based constructor converts real points
 * to screen through getScreenOvalCircle. getRealOvalCircle converts another oval's screen points
 * to real ones, copies the results into both objects, and marks the oval valid when at least one
 * end lies in the valid real area.
 */
package cn.dravelin.gusture.entity;

import cn.dravelin.gusture.utils.FormatRealUtils;

public class OvalCircle extends BaseEntity{

    private static final String TAG = "OvalCircle";
    /**
     * 屏幕上的坐标信息
     */
    public float startX, startY;
    public float endX, endY;
    private float maxCtValue;
    private float minCtValue;
    /**
     * Starts at this fixed value until setCtValue replaces it; maxCtValue and minCtValue start at
     * 0 and are not derived from it.
     */
    public float ctValue=-2.1474836E09F;
    /**
     * 真实显示坐标
     */
    private float realStartX, realStartY;
    private float realEndX, realEndY;
    /**
     * Written by getRealOvalCircle or setValid; false until one of them runs.
     */
    private boolean isValid ;

    /**
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    public OvalCircle(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /**
     * 带状态的椭圆
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     * @param deleteStatus
     */
    public OvalCircle(float startX, float startY, float endX, float endY, float deleteStatus) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        // Applies the delete status through the inherited setStatus after the points are stored.
        setStatus(deleteStatus);
    }

    /**
     * 传入的是真实显示坐标，据此计算屏幕坐标
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    public OvalCircle(float startX, float startY, float endX, float endY,boolean isReal) {
        // The isReal value is never read; any boolean selects this overload. The real fields are
        // filled first because getScreenOvalCircle reads them.
        this.realStartX = startX;
        this.realStartY = startY;
        this.realEndX = endX;
        this.realEndY = endY;

        getScreenOvalCircle();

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
     * There is no range check, so any float can be stored, including the initial value.
     */
    public void setCtValue(float ctValue) {
        this.ctValue = ctValue;
    }
    /**
     * 根据屏幕坐标获取真实点坐标
     * @param mOvalCircle
     * @return
     */
    public OvalCircle getRealOvalCircle(OvalCircle mOvalCircle)
    {
        // Each conversion is stored on this object and then copied to the argument, so both hold
        // the same real point even when they are different ovals.
        this.realStartX = FormatRealUtils.formatRealPointX(mOvalCircle.getStartX());
        mOvalCircle.setRealStartX(realStartX);

        this.realStartY = FormatRealUtils.formatRealPointY(mOvalCircle.getStartY());
        mOvalCircle.setRealStartY(realStartY);

        this.realEndX = FormatRealUtils.formatRealPointX(mOvalCircle.getEndX());
        mOvalCircle.setRealEndX(realEndX);

        this.realEndY = FormatRealUtils.formatRealPointY(mOvalCircle.getEndY());
        mOvalCircle.setRealEndY(realEndY);

        // Validity uses OR: an oval whose start converts inside the valid area counts as valid
        // even if its end falls outside, and only both ends outside give false.
        boolean isStart = FormatRealUtils.isRealPointValid(this.realStartX,this.realStartY);
        boolean isEnd = FormatRealUtils.isRealPointValid(this.realEndX,this.realEndY);
        if(isStart || isEnd)
        {
            isValid = true;
        }
        else
        {
            isValid = false;
        }
        mOvalCircle.setValid(isValid);

        // Returns the argument, not this object, so a caller chaining the result gets the oval it
        // passed in.
        return mOvalCircle;
    }

    /**
     * 根据真实坐标计算对应屏幕坐标
     */
    public void getScreenOvalCircle()
    {
        // Overwrites all four screen fields from the real fields, so any screen edit made since
        // then is lost.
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

    @Override
    public String toString() {
        return "OvalCircle{" +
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
