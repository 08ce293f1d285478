/*
 * Process-wide mutable settings and state for the photo and drawing gesture code, all held in
 * public static fields so that every class reads and writes the same values. Integer codes select
 * the visible menu and the current photo mode, and float values bound the zoom. One slot per shape
 * type holds a shape instance. Highlight and click fields record which drawn item is selected, and
 * clearClickData resets the click part of that state in one call.
 */
package cn.dravelin.gusture;

import cn.dravelin.gusture.entity.Angle;
import cn.dravelin.gusture.entity.AngleRectF;
import cn.dravelin.gusture.entity.CirclePoint;
import cn.dravelin.gusture.entity.CircleScope;
import cn.dravelin.gusture.entity.NoteText;
import cn.dravelin.gusture.entity.OvalCircle;
import cn.dravelin.gusture.entity.Rectangular;
import cn.dravelin.gusture.entity.StraightLine;

public class Constant {
    public static int SHOW_LIST_MENU = 1;
    public static int SHOW_DRAW_MENU = 2;
    public static int SHOW_SPEED_MENU = 3;

    public static final Boolean PHOTO_BOUND = false;
    public static final Boolean PHOTO_DOUBLE_TAP = false;
    public static float PHOTO_SCALE = 1.0f;

    public static int PHOTO_LONG = 2;
    public static int PHOTO_ANGLE = 3;
    public static int PHOTO_WINDOW = 4;
    public static int PHOTO_RECTANGULAR = 5;
    public static int PHOTO_CIRCLE_SCOPE = 6;
    public static int PHOTO_CIRCLE_POINT = 7;
    public static int PHOTO_OVAL_CIRCLE = 8;
    public static int PHOTO_TEXT = 20;

    public Constant() {
    }

    /**
     * Current photo mode, one of the PHOTO_* codes above; it starts in window mode.
     */
    public static int PhotoStatus = PHOTO_WINDOW;

    /**
     * Zoom limits: the default scale of 1.0 sits between the minimum of 0.01 and the maximum of
     * 100.
     */
    public static float DEFAULT_MAX_SCALE = 100.0f;
    public static float DEFAULT_MID_SCALE = 1.0f;
    public static float DEFAULT_MIN_SCALE = 0.01f;
    public static int DEFAULT_ZOOM_DURATION = 200;
    /**
     * Screen size starts at zero and stays there until some caller assigns it, so any math on it
     * before then sees 0.
     */
    public static float SCREEN_HEIGHT = 0f;
    public static float SCREEN_WIDTH = 0f;
    public static int PLAY_STATE = 546;
    public static int START_STATE = 273;
    public static int STOP_STATE = 546;
    public static int AngleCount = 1;
    public static Boolean PHOTO_PLAYING = false;

    /**
     * One shared slot per shape type; each starts as null.
     */
    public static Rectangular rectangular;
    public static CircleScope circleScope;
    public static CirclePoint circlePoint;
    public static StraightLine straightLine;
    public static Angle angle;
    public static OvalCircle ovalCircle;
    public static AngleRectF angleRectF;
    public static NoteText noteText;
    // 单指触摸
    public static int SINGLE_TOUCH = 1;
    public static Boolean isSingleTouch = false;


    public static int DRAW_VALID_RANGE = 5;

    public static int DRAW_TOUCH_RANGE = 10;
    public static int DRAW_HIGHT_LIGHT_CIRCLE = 6;
    public static int DRAW_CIRCLE_RADIUS = 15;
    public static int DRAW_CIRCLE_POINT_RADIUS = 2;
    public static int NOTE_PAINT_SIZE = 12;
    public static int NOTE_PAINT_SIZE_PX = 36;
    /**
     * Written as the literal 15 * 2, giving 30, rather than derived from DRAW_CIRCLE_RADIUS, so it
     * does not follow later changes to that field.
     */
    public static int RADIUS = 15 * 2;

    public static Boolean IS_HIGH_LIGHT = false;
    /**
     * Index of the highlighted item in a shape list; PhotoUtils.resetStatus reads it, so it must
     * stay below the size of the list it is used with.
     */
    public static int HIGH_LIGHT_INDEX = 0;
    public static int HIGH_LIGHT_POSITION = 0;


    public static boolean isClickAfterHighlight = false;
    /**
     * -1 means no item is picked for rewriting; clearClickData restores this value.
     */
    public static int reWriteIndex = -1;
    public static boolean isNoteMoving = false;


    /**
     * Resets both click fields together, so the next click starts with no highlight-click flag and
     * no rewrite index.
     */
    public static void clearClickData() {
        isClickAfterHighlight = false;
        reWriteIndex = -1;
    }
}
