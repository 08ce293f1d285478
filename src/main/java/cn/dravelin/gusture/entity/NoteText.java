/*
 * Models a text note placed on the drawing, kept in two coordinate spaces: screen coordinates used
 * for drawing and real coordinates converted through FormatRealUtils. The screen-based
 * constructors measure the note with a Paint at Constant.NOTE_PAINT_SIZE_PX to set a bounding end
 * point. The real-based constructor instead converts the real start back to screen.
 * getRealNoteText goes the other way and records whether the converted start lies in the valid
 * real area.
 */
package cn.dravelin.gusture.entity;

import android.graphics.Paint;
import android.graphics.Rect;

import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.utils.FormatRealUtils;

public class NoteText extends BaseEntity {

    private static final String TAG = "NoteText";
    /**
     * 屏幕上的坐标信息
     */
    public float startX, startY;
    /**
     * Bottom-right of the text bounds, set only by the screen-based constructors as the start plus
     * the measured width and height.
     */
    @Deprecated
    public float endX, endY;
    public String note;
    /**
     * 真实显示坐标
     */
    private float realStartX, realStartY;
    /**
     * Set by getRealNoteText from the start point alone, since a note has no real end point; false
     * until then.
     */
    private boolean isValid ;

    public NoteText(float startX, float startY, String note) {
        this.startX = startX;
        this.startY = startY;
        this.note = note;

        Paint textPaint=new Paint();
        Rect setTextHeight=new Rect();
        textPaint.setTextSize(Constant.NOTE_PAINT_SIZE_PX);
        // Measures the whole note at the note paint size; a null note throws NullPointerException
        // here. For example, startX 100 with a measured width of 40 gives endX 140.
        textPaint.getTextBounds(note, 0, note.length(), setTextHeight);
        int textWidth=setTextHeight.width();
        int textHeight=setTextHeight.height();
        endX = this.startX+textWidth;
        endY = this.startY+textHeight;
    }

    /**
     * 带状态的附注
     * @param startX
     * @param startY
     * @param note
     * @param deleteStatus
     */
    public NoteText(float startX, float startY, String note, int deleteStatus) {
        this.startX = startX;
        this.startY = startY;
        this.note = note;

        Paint textPaint=new Paint();
        Rect setTextHeight=new Rect();
        textPaint.setTextSize(Constant.NOTE_PAINT_SIZE_PX);
        textPaint.getTextBounds(note, 0, note.length(), setTextHeight);
        int textWidth=setTextHeight.width();
        int textHeight=setTextHeight.height();
        endX = this.startX+textWidth;
        endY = this.startY+textHeight;
        // Applies the delete status through the inherited setStatus after the bounds are set.
        setStatus(deleteStatus);
    }

    /**
     * 传入的是真实显示坐标，据此计算屏幕坐标
     * @param startX
     * @param startY
     * @param note
     */
    public NoteText(float startX, float startY, String note,boolean isReal) {
        // The isReal value is never read; any boolean only selects this overload. No text is
        // measured here, so endX and endY keep their default of 0.
        this.realStartX = startX;
        this.realStartY = startY;
        this.note = note;

        // Converts the stored real start into startX and startY, so the real fields must be
        // assigned before this call.
        getScreenNoteText();
    }

    /**
     * Reads the argument's screen start and writes its real start to both this object and the
     * argument. It then sets validity on both and returns the argument; when the argument is this
     * object, the same note comes back.
     */
    public NoteText getRealNoteText(NoteText mNoteText)
    {
        this.realStartX = FormatRealUtils.formatRealPointX(mNoteText.getStartX());
        mNoteText.setRealStartX(realStartX);

        this.realStartY = FormatRealUtils.formatRealPointY(mNoteText.getStartY());
        mNoteText.setRealStartY(realStartY);

        if(FormatRealUtils.isRealPointValid(this.realStartX,this.realStartY))
        {
            isValid = true;
        }
        else
        {
            isValid = false;
        }
        mNoteText.setValid(isValid);

        return mNoteText;
    }

    /**
     * 根据真实坐标计算对应屏幕坐标
     */
    public void getScreenNoteText()
    {
        // Only the start point is converted; the end point is left as it is.
        startX = FormatRealUtils.formatScreenPointX(realStartX);
        startY = FormatRealUtils.formatScreenPointY(realStartY);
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    @Override
    public String toString() {
        return "NoteText{" +
                "startX=" + startX +
                ", startY=" + startY +
                ", endX=" + endX +
                ", endY=" + endY +
                ", note='" + note + '\'' +
                ", realStartX=" + realStartX +
                ", realStartY=" + realStartY +
                ", isValid=" + isValid +
                '}';
    }
}
