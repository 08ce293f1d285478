/*
 * Holds the drawing state of the measuring tools per image. Each shape type has a map from image
 * key to its saved list, a working list, and for most types one shared current instance that the
 * set methods mutate in place while a gesture runs; the get methods hand back fresh copies so a
 * stored shape does not follow later edits. currentImageRawKey picks which lists
 * resetHighLightDraw and clearDrawCache touch, and those methods and initHighLight also clear the
 * selection fields in Constant.
 */
package cn.dravelin.gusture.utils;

import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.entity.Angle;
import cn.dravelin.gusture.entity.AngleRectF;
import cn.dravelin.gusture.entity.CirclePoint;
import cn.dravelin.gusture.entity.CircleScope;
import cn.dravelin.gusture.entity.NoteText;
import cn.dravelin.gusture.entity.OvalCircle;
import cn.dravelin.gusture.entity.Rectangular;
import cn.dravelin.gusture.entity.StraightLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存每次绘制记录
 */
public class DrawCache {
    private static final String TAG = "DrawCache";

    /**
     * Key for the current image's list in every map; resetHighLightDraw does not check for a
     * missing entry, so the key must be mapped for the tool in use.
     */
    public static String currentImageRawKey = "";

    public static HashMap<String, ArrayList<StraightLine>> listHashMap = new HashMap<>();
    public static ArrayList<StraightLine> linesList = new ArrayList<>();
    public static StraightLine currentLine = new StraightLine(0, 0, 0, 0);

    /**
     * Angle lines and their arcs live in parallel lists; resetHighLightDraw removes the same index
     * from both, so their entries must stay aligned.
     */
    public static HashMap<String, ArrayList<Angle>> angleHashMap = new HashMap<>();//用于save draw的角度角度线
    public static HashMap<String, ArrayList<AngleRectF>> ovalHashMap = new HashMap<>();//用于save draw的角度椭圆弧
    public static ArrayList<Angle> angleList = new ArrayList<>();//用于缓存画角度的角度和椭圆，只退到第一步
    public static ArrayList<AngleRectF> ovalList = new ArrayList<>();
    public static Angle currentAngle = new Angle(0, 0, 0, 0, 0, 0);


    public static HashMap<String, ArrayList<Rectangular>> rectangularHashMap = new HashMap<>();
    public static ArrayList<Rectangular> rectangularList = new ArrayList<>();
    public static Rectangular currentRectangular = new Rectangular(0, 0, 0, 0);

    public static HashMap<String, ArrayList<NoteText>> noteTextHashMap = new HashMap<>();
    public static ArrayList<NoteText> noteTextList = new ArrayList<>();


    /**
     * Screen positions already used by a note, keyed as built by isNewNoteText; it is shared by
     * all images and cleared by both clear methods.
     */
    public static HashMap<String, Boolean> pointMap = new HashMap<>();

    public static HashMap<String, ArrayList<CircleScope>> cirleScopeHashMap = new HashMap<>();

    public static ArrayList<CircleScope> circleScopeList = new ArrayList<>();
    public static CircleScope currentCirleScope = new CircleScope(0, 0, 0);


    public static HashMap<String, ArrayList<CirclePoint>> cirlePointHashMap = new HashMap<>();
    public static ArrayList<CirclePoint> circlePointList = new ArrayList<>();
    public static CirclePoint currentCirlePoint = new CirclePoint(0, 0, 0);

    public static HashMap<String, ArrayList<OvalCircle>> ovalCircleHashMap = new HashMap<>();
    public static ArrayList<OvalCircle> ovalCircleList = new ArrayList<>();
    public static OvalCircle currentOvalCirle = new OvalCircle(0, 0, 0, 0);

    public static Map<String, Boolean> isRequestedMap = new HashMap<>();
    public static Map<String, Boolean> isDrawOverMap = new HashMap<>();

    /**
     * 初始化高亮选框
     */
    public static void initHighLight() {
        // Turns highlighting off and drops every selected-shape reference in Constant, so nothing
        // stays marked after a clear.
        Constant.IS_HIGH_LIGHT = false;
        Constant.HIGH_LIGHT_INDEX = 0;
        Constant.HIGH_LIGHT_POSITION = 0;
        Constant.straightLine = null;
        Constant.angle = null;
        Constant.angleRectF = null;
        Constant.rectangular = null;
        Constant.noteText = null;
        Constant.circleScope = null;
        Constant.circlePoint = null;
        Constant.ovalCircle = null;
    }


    /**
     * Deletes the selected item of the tool chosen by Constant.PhotoStatus from the current
     * image's list and nulls the matching selection. remove takes mPosition as an index, so it
     * must be in range or an IndexOutOfBoundsException follows, and a missing map entry throws a
     * NullPointerException; a status matching no branch changes nothing.
     */
    public static void resetHighLightDraw(int mPosition) {

        if (Constant.PhotoStatus == Constant.PHOTO_LONG) {
            listHashMap.get(currentImageRawKey).remove(mPosition);
            Constant.straightLine = null;

        } else if (Constant.PhotoStatus == Constant.PHOTO_ANGLE) {
            angleHashMap.get(currentImageRawKey).remove(mPosition);
            ovalHashMap.get(currentImageRawKey).remove(mPosition);
            Constant.angle = null;
            Constant.angleRectF = null;

        } else if (Constant.PhotoStatus == Constant.PHOTO_RECTANGULAR) {
            rectangularHashMap.get(currentImageRawKey).remove(mPosition);
            Constant.rectangular = null;

        } else if (Constant.PhotoStatus == Constant.PHOTO_CIRCLE_SCOPE) {
            cirleScopeHashMap.get(currentImageRawKey).remove(mPosition);
            Constant.circleScope = null;

        } else if (Constant.PhotoStatus == Constant.PHOTO_CIRCLE_POINT) {
            cirlePointHashMap.get(currentImageRawKey).remove(mPosition);
            Constant.circlePoint = null;

        } else if (Constant.PhotoStatus == Constant.PHOTO_TEXT) {
            noteTextHashMap.get(currentImageRawKey).remove(mPosition);
            Constant.noteText = null;

        } else if (Constant.PhotoStatus == Constant.PHOTO_OVAL_CIRCLE) {
            ovalCircleHashMap.get(currentImageRawKey).remove(mPosition);
            Constant.ovalCircle = null;
        }
    }


    /**
     * 缓存直线轨迹
     *
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     */
    public static void setCurrentLine(float startX, float startY, float endX, float endY) {
        // Overwrites the shared currentLine in place on each call; use getCurrentLine for a copy
        // to store.
        currentLine.startX = startX;
        currentLine.startY = startY;
        currentLine.endX = endX;
        currentLine.endY = endY;
    }

    public static StraightLine getCurrentLine() {
        // A new object, so a stored line is not changed by later setCurrentLine or reseCurrentLine
        // calls.
        return new StraightLine(currentLine.startX, currentLine.startY, currentLine.endX, currentLine.endY);
    }

    public static void reseCurrentLine() {
        currentLine.startX = 0;
        currentLine.startY = 0;
        currentLine.endX = 0;
        currentLine.endY = 0;
    }

    /**
     * 角度 缓存线
     */
    public static void setCurrentAngleLine(float startX, float startY, float middleX, float middleY) {
        // An angle is built in two steps: this sets the first arm and vertex, and
        // setCurrentAngleEndPonit later sets the end, which until then stays at the (0,0) left by
        // reseCurrentAngle and is rejected by DrawUtils.formatAngleLineTwo.
        DrawCache.currentAngle.startX = startX;
        DrawCache.currentAngle.startY = startY;
        DrawCache.currentAngle.middleX = middleX;
        DrawCache.currentAngle.middleY = middleY;
    }

    /**
     * 角度 缓存线
     */
    public static void setCurrentAngleEndPonit(float endX, float endY) {
        DrawCache.currentAngle.endX = endX;
        DrawCache.currentAngle.endY = endY;
    }

    public static Angle getCurrentAngle() {
        return new Angle(currentAngle.startX, currentAngle.startY, currentAngle.middleX, currentAngle.middleY, currentAngle.endX, currentAngle.endY);
    }


    public static void reseCurrentAngle() {
        currentAngle.startX = 0;
        currentAngle.startY = 0;
        currentAngle.middleX = 0;
        currentAngle.middleY = 0;
        currentAngle.endX = 0;
        currentAngle.endY = 0;
    }


    public static void setCurrentRectangular(float startX, float startY, float endX, float endY) {
        currentRectangular.startX = startX;
        currentRectangular.startY = startY;
        currentRectangular.endX = endX;
        currentRectangular.endY = endY;
    }

    public static void reseCurrentRectangular() {
        currentRectangular.startX = 0;
        currentRectangular.startY = 0;
        currentRectangular.endX = 0;
        currentRectangular.endY = 0;
    }

    /**
     * mapkey 格式 2.4
     *
     * @param mScreenX
     * @param mScreenY
     * @return
     */
    public static boolean isNewNoteText(float mScreenX, float mScreenY) {
        // Both coordinates are truncated toward zero and joined by a dot, e.g. (12.7, 40.2)
        // becomes "12.40", so taps within the same whole-pixel cell count as one point.
        String current = "" + (int) mScreenX + "." + (int) mScreenY;

        // Returns false when the key is already marked; otherwise marks it and returns true, so
        // only the first call for a position reports a new note. The null check comes first
        // because unboxing a missing Boolean would throw.
        if (pointMap.get(current) != null && pointMap.get(current)) {
            return false;
        } else {
            pointMap.put(current, true);
            return true;
        }
    }


    public static void setCurrentCircleScope(float pointX, float pointY) {

        // Sets only the position; radius, value and status keep whatever they held.
        currentCirleScope.pointX = pointX;
        currentCirleScope.pointY = pointY;

    }

    public static void reseCurrentCircleScope() {
        currentCirleScope.pointX = 0;
        currentCirleScope.pointY = 0;
        currentCirleScope.circleR = 0;
        currentCirleScope.ctValue = 0;
        currentCirleScope.status = 0;
    }


    public static void setCurrentCirclePoint(float pointX, float pointY) {
        currentCirlePoint.pointX = pointX;
        currentCirlePoint.pointY = pointY;
    }

    public static void reseCurrentCirclePoint() {
        currentCirlePoint.pointX = 0;
        currentCirlePoint.pointY = 0;
        currentCirlePoint.circleR = 0;
        currentCirlePoint.ctValue = 0;
    }


    public static void setCurrentOvalCircle(float startX, float startY, float endX, float endY, int status) {
        currentOvalCirle.startX = startX;
        currentOvalCirle.startY = startY;
        currentOvalCirle.endX = endX;
        currentOvalCirle.endY = endY;
        currentOvalCirle.setStatus(status);
    }

    public static OvalCircle getCurrentOvalCircle() {
        // The copy is built from the four coordinates only; the status given to
        // setCurrentOvalCircle is not passed to the constructor.
        return new OvalCircle(currentOvalCirle.startX, currentOvalCirle.startY, currentOvalCirle.endX, currentOvalCirle.endY);
    }

    public static void reseCurrentOvalCircle() {
        // Resets only the coordinates; the status set by setCurrentOvalCircle is left as it was.
        currentOvalCirle.startX = 0;
        currentOvalCirle.startY = 0;
        currentOvalCirle.endX = 0;
        currentOvalCirle.endY = 0;
    }


    /**
     * clear集合
     *
     * @param mCirclePoints
     */
    public static void clearHashMap(ArrayList mCirclePoints) {
        // Clears the list in place, so its map key stays with an empty list; a null argument, from
        // an image with no entry, is skipped.
        if (mCirclePoints != null) {
            mCirclePoints.clear();
        }
    }

    /**
     * 清除缓存
     */
    public static void clearDrawCache() {
        // Only the current image's saved lists are emptied, but pointMap below is cleared for
        // every image.
        clearHashMap(listHashMap.get(currentImageRawKey));
        clearHashMap(angleHashMap.get(currentImageRawKey));
        clearHashMap(ovalHashMap.get(currentImageRawKey));
        clearHashMap(rectangularHashMap.get(currentImageRawKey));
        clearHashMap(noteTextHashMap.get(currentImageRawKey));
        clearHashMap(cirleScopeHashMap.get(currentImageRawKey));
        clearHashMap(cirlePointHashMap.get(currentImageRawKey));
        clearHashMap(ovalCircleHashMap.get(currentImageRawKey));

        pointMap.clear();
        linesList.clear();
        reseCurrentLine();

        rectangularList.clear();
        reseCurrentRectangular();

        angleList.clear();
        ovalList.clear();
        reseCurrentAngle();
        Constant.AngleCount = 1;

        noteTextList.clear();
        circleScopeList.clear();
        reseCurrentCircleScope();
        circlePointList.clear();
        reseCurrentCirclePoint();

        ovalCircleList.clear();
        reseCurrentOvalCircle();

        initHighLight();
    }

    public static void clearDrawCacheAll() {
        // Unlike clearDrawCache, this removes every image's key from each map rather than emptying
        // one image's lists.
        listHashMap.clear();
        angleHashMap.clear();
        ovalHashMap.clear();
        rectangularHashMap.clear();
        noteTextHashMap.clear();


        linesList.clear();
        reseCurrentLine();

        rectangularList.clear();
        reseCurrentRectangular();

        angleList.clear();
        ovalList.clear();
        reseCurrentAngle();
        Constant.AngleCount = 1;

        noteTextList.clear();
        pointMap.clear();

        cirleScopeHashMap.clear();
        circleScopeList.clear();
        reseCurrentCircleScope();

        cirlePointHashMap.clear();
        circlePointList.clear();
        reseCurrentCirclePoint();

        ovalCircleHashMap.clear();
        ovalCircleList.clear();
        reseCurrentOvalCircle();
        initHighLight();
    }


    public static void clearCurrentDrawCache() {
        // Resets only the in-progress shapes and AngleCount; saved lists, working lists and the
        // highlight state stay.
        reseCurrentLine();
        reseCurrentRectangular();
        reseCurrentAngle();
        reseCurrentCircleScope();
        reseCurrentCirclePoint();
        reseCurrentOvalCircle();
        Constant.AngleCount = 1;
    }
}
