/*
 * Bundles seven lists of drawn items (lines, angles, angle areas, rectangles, ovals, points and
 * text notes) into one Serializable object, so a whole drawing can be passed or stored as a unit.
 * The getters and setters hand over the list references directly, with no copying and no null
 * checks.
 */
package cn.dravelin.gusture.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object writes each list and its elements, so every element type must
 * itself be Serializable or writing fails with NotSerializableException.
 */
public class DrawData implements Serializable{
    //直线
    private ArrayList<StraightLine> straightList;
    //角度
    private ArrayList<Angle> angleList;
    //角度面积
    private ArrayList<AngleRectF> angleRectList;
    //矩形
    private ArrayList<Rectangular> rectangularList;
    //椭圆
    private ArrayList<OvalCircle> ovalCircleList;
    //圆点
    private ArrayList<CirclePoint> circlePointList;
    //文本
    private ArrayList<NoteText> noteTextList;

    /**
     * Stores the seven caller-owned lists as given, so later changes the caller makes to them show
     * through this object; any argument may be null.
     */
    public DrawData(ArrayList<StraightLine> straightList, ArrayList<Angle> angleList, ArrayList<AngleRectF> angleRectList, ArrayList<Rectangular> rectangularList, ArrayList<OvalCircle> ovalCircleList, ArrayList<CirclePoint> circlePointList, ArrayList<NoteText> noteTextList) {
        this.straightList = straightList;
        this.angleList = angleList;
        this.angleRectList = angleRectList;
        this.rectangularList = rectangularList;
        this.ovalCircleList = ovalCircleList;
        this.circlePointList = circlePointList;
        this.noteTextList = noteTextList;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this
     * drawing's contents.
     */
    public ArrayList<StraightLine> getStraightList() {
        return straightList;
    }

    public void setStraightList(ArrayList<StraightLine> straightList) {
        this.straightList = straightList;
    }

    public ArrayList<Angle> getAngleList() {
        return angleList;
    }

    public void setAngleList(ArrayList<Angle> angleList) {
        this.angleList = angleList;
    }

    public ArrayList<AngleRectF> getAngleRectList() {
        return angleRectList;
    }

    public void setAngleRectList(ArrayList<AngleRectF> angleRectList) {
        this.angleRectList = angleRectList;
    }

    public ArrayList<Rectangular> getRectangularList() {
        return rectangularList;
    }

    public void setRectangularList(ArrayList<Rectangular> rectangularList) {
        this.rectangularList = rectangularList;
    }

    public ArrayList<OvalCircle> getOvalCircleList() {
        return ovalCircleList;
    }

    public void setOvalCircleList(ArrayList<OvalCircle> ovalCircleList) {
        this.ovalCircleList = ovalCircleList;
    }

    public ArrayList<CirclePoint> getCirclePointList() {
        return circlePointList;
    }

    public void setCirclePointList(ArrayList<CirclePoint> circlePointList) {
        this.circlePointList = circlePointList;
    }

    public ArrayList<NoteText> getNoteTextList() {
        return noteTextList;
    }

    public void setNoteTextList(ArrayList<NoteText> noteTextList) {
        this.noteTextList = noteTextList;
    }

    @Override
    public String toString() {
        // The label is OnDrawData rather than the class name, so log searches must use that text;
        // a null list prints as null.
        return "OnDrawData{" +
                "straightList=" + straightList +
                ", angleList=" + angleList +
                ", angleRectList=" + angleRectList +
                ", rectangularList=" + rectangularList +
                ", ovalCircleList=" + ovalCircleList +
                ", circlePointList=" + circlePointList +
                ", noteTextList=" + noteTextList +
                '}';
    }
}
