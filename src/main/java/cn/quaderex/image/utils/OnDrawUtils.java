/*
 * Renders the measurement annotations of the current image onto a Canvas: straight lines with
 * length labels, angles, rectangles and ellipses with CT statistics, single-point HU markers, text
 * notes and AI-detected circles. onDraw is the entry point for a frame: it refreshes screen size,
 * density and paint sizes, walks each per-image list in DrawCache keyed by
 * DrawCache.currentImageRawKey along with the shape currently being drawn, and finally overlays
 * the highlighted shape held in the Constant statics. CT values are computed lazily through
 * DcmCalculate and the native decoder, then written back into the cached shape objects, so drawing
 * also changes shared state. Each label is drawn between rotate and reverseRotate, which keeps the
 * canvas rotation balanced. The measuring and AI paths read the Image passed to setData.
 */
package cn.quaderex.image.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.quaderex.R;
import cn.quaderex.base.Configs;
import cn.quaderex.ftlib.NativeDcm;
import cn.quaderex.image.entity.AverageCtValue;
import cn.quaderex.image.entity.Image;
import cn.quaderex.utils.CommonUtil;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.entity.AIOvalCircle;
import cn.dravelin.gusture.entity.Angle;
import cn.dravelin.gusture.entity.AngleRectF;
import cn.dravelin.gusture.entity.CirclePoint;
import cn.dravelin.gusture.entity.NoteText;
import cn.dravelin.gusture.entity.OvalCircle;
import cn.dravelin.gusture.entity.Rectangular;
import cn.dravelin.gusture.entity.StraightLine;
import cn.dravelin.gusture.utils.DcmConfig;
import cn.dravelin.gusture.utils.DrawAIResult;
import cn.dravelin.gusture.utils.DrawCache;
import cn.dravelin.gusture.utils.DrawUtils;
import cn.dravelin.gusture.utils.FormatRealUtils;
import cn.dravelin.gusture.utils.MatrixUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Holds no drawing state of its own beyond paints and sizes; the shapes to draw, the highlight
 * selection and the rotation all come from static holders (DrawCache, DrawAIResult, Constant,
 * DcmConfig) that are read fresh on every onDraw call.
 */
public class OnDrawUtils {

    private static final String TAG = "OnDrawUtils";
    /**
     * Image whose pixel spacing and size feed every length, area and CT calculation; set by
     * setData and read while drawing.
     */
    private Image mImage;
    /**
     * Native decoder handed to DcmCalculate when rectangle, ellipse and point CT values are
     * computed.
     */
    private NativeDcm mNativeDcm;

    private Activity mContext;
    /**
     * Screen size in pixels, refreshed at the start of every onDraw and passed to DcmCalculate for
     * the conversion from screen to image coordinates.
     */
    private float screenWidth;
    private float screenHeight;
    /**
     * Normal outline paint for lines, angle arms, rectangles and ellipses; its stroke width is
     * reset to 3 * density on every frame by refreshLine.
     */
    private Paint linePaint = new Paint();
    /**
     * Label background for highlighted shapes; orangebackground below is the one used for normal
     * shapes, and both are set to the same half-grey colour.
     */
    private Paint greenbackground = new Paint();
    private Paint orangebackground = new Paint();
    /**
     * Semi-transparent blue fill for the larger outer handle circle that highlighted shapes show
     * at their control points.
     */
    private Paint transPaint = new Paint();
    /**
     * Solid blue fill for the small inner handle circle drawn on top of each transPaint circle.
     */
    private Paint highLightPaint = new Paint();
    private Paint highStokeLinePaint = new Paint();
    private TextPaint textPaint = new TextPaint();
    private TextPaint textHighPaint = new TextPaint();
    private Paint circleLinePaint = new Paint();
    private Paint hightLightLinePaint = new Paint();
    /**
     * Gap in pixels between label text and the edge of its background box; kept at 5 * density
     * whenever density is recomputed.
     */
    private float textPadding = 5;
    /**
     * Scale factor for stroke widths, offsets and radii; it is set by initPaint, by getDeviceInfo
     * and then on every frame from PhotoScaleUtils.getPhotoDensity.
     */
    private float density = 1;

    /**
     * The Activity supplies resources, screen metrics and density, and is handed to the DrawUtils
     * format checks while drawing.
     */
    public OnDrawUtils(Activity context, NativeDcm nativeDcm) {
        this.mContext = context;
        mNativeDcm = nativeDcm;
        // getDeviceInfo runs first and sets density one way, and initPaint then overwrites it with
        // its own formula, so the paints are built with the initPaint value.
        getDeviceInfo();
        initPaint();
    }


    /**
     * Stores the image to measure against; an image must be set here before onDraw measures
     * anything or draws AI results.
     */
    public void setData(Image data) {
        this.mImage = data;
        // Screen metrics are re-read only when a dimension is still zero, for example if the
        // constructor ran before the window reported its size.
        if (screenWidth == 0 || screenHeight == 0) {
            getDeviceInfo();
        }
    }


    /**
     * Builds every paint from color resources once; sizes chosen here are provisional because
     * refreshLine and refreshText rescale them on each frame.
     */
    private void initPaint() {
        density = CommonUtil.getScaleValue(CommonUtil.getDensityDpi(mContext));
        // Density here is the scale value halved, and textPadding is derived from it straight
        // after, so for a halved density of 1.5 the padding becomes 7.5 px.
        density = density / 2;
        textPadding = 5 * density;
        initLinePaint();//绘制直线、角度、矩形几何图形画笔
        initHightLightLinePaint();
        initCircleLintPaint();

        initHighLightPaint();
        initTransPaint();
        initStokeLinePaint();
        initTextHighPaint();//文本高亮text画笔
        initTextPaint();
        // Both label backgrounds start with the same half-grey; refreshText may later turn them
        // transparent and back again.
        orangebackground.setColor(mContext.getResources().getColor(R.color.draw_half_gery_bg));
        greenbackground.setColor(mContext.getResources().getColor(R.color.draw_half_gery_bg));

    }

    /**
     * Yellow stroke paint for the two concentric rings of a single-point (HU) marker.
     */
    private void initCircleLintPaint() { //圆心的的渲染画笔
        circleLinePaint.setColor(mContext.getResources().getColor(R.color.draw_yellow_text));
        circleLinePaint.setStrokeWidth(3 * density);
        circleLinePaint.setStyle(Paint.Style.STROKE);
        circleLinePaint.setAntiAlias(true);
    }

    /**
     * Solid blue fill used for the inner dot of every highlight handle.
     */
    private void initHighLightPaint() {
        highLightPaint.setColor(mContext.getResources().getColor(R.color.draw_blue_text));
        highLightPaint.setAntiAlias(true);
    }

    /**
     * Half-transparent blue fill used for the outer halo of every highlight handle.
     */
    private void initTransPaint() {
        transPaint.setColor(mContext.getResources().getColor(R.color.draw_half_blue_text));
        transPaint.setAntiAlias(true);
    }

    /**
     * Blue text paint used for labels of the highlighted shape; its size is replaced on every
     * frame by refreshText.
     */
    private void initTextHighPaint() {
        textHighPaint.setColor(mContext.getResources().getColor(R.color.draw_blue_text));
        textHighPaint.setTextSize(Constant.NOTE_PAINT_SIZE_PX);
        textHighPaint.setAntiAlias(true);
    }

    /**
     * Yellow text paint for labels of normal shapes; getTextBounds on this paint also sizes every
     * label box, including highlighted ones.
     */
    private void initTextPaint() { //画笔颜色
        textPaint.setColor(mContext.getResources().getColor(R.color.draw_yellow_text));
        textPaint.setTextSize(Constant.NOTE_PAINT_SIZE_PX);
        textPaint.setAntiAlias(true);
    }

    /**
     * Blue stroke paint drawn over a highlighted shape's outline and used as the outline paint for
     * highlighted rectangles and ellipses.
     */
    private void initHightLightLinePaint() { //设置线的画笔属性
        hightLightLinePaint.setColor(mContext.getResources().getColor(R.color.draw_blue_text));
        hightLightLinePaint.setStrokeWidth(3 * density);
        hightLightLinePaint.setStyle(Paint.Style.STROKE);
        hightLightLinePaint.setAntiAlias(true);
    }

    /**
     * Re-applies 3 * density to all stroke paints so line thickness follows the density recomputed
     * at the start of the frame.
     */
    private void refreshLine() {
        circleLinePaint.setStrokeWidth(3 * density);
        hightLightLinePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeWidth(3 * density);
        highStokeLinePaint.setStrokeWidth(3 * density);  //画笔的粗细
    }

    /**
     * Takes the text size for this frame from PhotoScaleUtils and applies it to both text paints,
     * then decides whether labels are visible at all.
     */
    private void refreshText() {
        int textSize = PhotoScaleUtils.getTextSize();
        textPaint.setTextSize(textSize);
        textHighPaint.setTextSize(textSize);
        // Below size 4 the text and both backgrounds become fully transparent, so a label of size
        // 3 leaves no visible box; at 4 or more the resource colours are restored, which is needed
        // because the transparent state would otherwise persist into later frames.
        if (textSize < 4) { //判断字体的大小（如果是字体后背景消失）
            textPaint.setColor(Color.TRANSPARENT);
            textHighPaint.setColor(Color.TRANSPARENT);
            orangebackground.setColor(Color.TRANSPARENT);
            greenbackground.setColor(Color.TRANSPARENT);
        } else {
            textPaint.setColor(mContext.getResources().getColor(R.color.draw_yellow_text));
            textHighPaint.setColor(mContext.getResources().getColor(R.color.draw_blue_text));
            orangebackground.setColor(mContext.getResources().getColor(R.color.draw_half_gery_bg));
            greenbackground.setColor(mContext.getResources().getColor(R.color.draw_half_gery_bg));
        }

    }

    /**
     * Stroke style makes drawRect and drawArc with this paint outline the shape rather than fill
     * it.
     */
    private void initLinePaint() {
        linePaint.setColor(mContext.getResources().getColor(R.color.draw_yellow_text));
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
    }

    /**
     * Blue stroke paint of the same width as linePaint; refreshLine keeps its width in step with
     * the others.
     */
    private void initStokeLinePaint() {
        highStokeLinePaint.setColor(mContext.getResources().getColor(R.color.draw_blue_text));
        highStokeLinePaint.setStrokeWidth(3 * density);
        highStokeLinePaint.setStyle(Paint.Style.STROKE);
        highStokeLinePaint.setAntiAlias(true);
    }


    /**
     * Publishes the screen size into the Constant statics as well as the fields, so other code
     * reading Constant.SCREEN_WIDTH or SCREEN_HEIGHT sees the same values.
     */
    private void getDeviceInfo() {
        screenHeight = Constant.SCREEN_HEIGHT = CommonUtil.getScreenHeight(mContext);
        screenWidth = Constant.SCREEN_WIDTH = CommonUtil.getScreenWidth(mContext);
        // Here the dpi is halved before scaling, unlike initPaint which halves the scaled result.
        density = CommonUtil.getScaleValue(CommonUtil.getDensityDpi(mContext) / 2);
    }


    /**
     * Draws one full frame; the order matters because later layers paint over earlier ones, so
     * highlights drawn last sit on top of the normal rendering of every shape.
     */
    public void onDraw(Canvas canvas) {
        screenHeight = Constant.SCREEN_HEIGHT = CommonUtil.getScreenHeight(mContext);
        screenWidth = Constant.SCREEN_WIDTH = CommonUtil.getScreenWidth(mContext);
        // Density is taken from the current photo scale each frame and textPadding follows it, so
        // labels and strokes scale with zoom.
        density = PhotoScaleUtils.getPhotoDensity(mContext);
        textPadding = 5 * density;
        refreshLine(); //刷新线的画笔属性
        refreshText(); //刷新文本画笔属性
        onDrawLine(canvas); //绘制直线
        onDrawAngle(canvas); //绘制角度
        onDrawRectangular(canvas); //绘制矩形
        onDrawCirclePoint(canvas); //绘制圆心
        onDrawOvalCircle(canvas); //绘制椭圆
        onDrawNoteText(canvas); //绘制文本
        onDrawAIResult(canvas); //绘制AI结果
        // When highlighting is on, the highlighted shape is skipped in the normal pass by the
        // refresh checks and redrawn here in blue.
        if (Constant.IS_HIGH_LIGHT) {//绘制高亮
            drawHighLight(canvas);
        }
        // Records that the image under the current key has been drawn at least once.
        DrawCache.isDrawOverMap.put(DrawCache.currentImageRawKey, true);

    }


    /**
     * 直线渲染
     */
    private void onDrawLine(Canvas canvas) {
        // Draws nothing from the cache when the current key has no list or an empty one; the shape
        // being drawn is still handled below.
        if (DrawCache.listHashMap.get(DrawCache.currentImageRawKey) != null && DrawCache.listHashMap.get(DrawCache.currentImageRawKey).size() > 0) {//坑 可能这个变量拿到的对象就是空的
            for (int i = 0; i < DrawCache.listHashMap.get(DrawCache.currentImageRawKey).size(); i++) {
                StraightLine straightLine = DrawCache.listHashMap.get(DrawCache.currentImageRawKey).get(i);
                // While uploading, an entry with status 0 is converted with getRealStraightLine;
                // that converted line is only logged, and the cached entry is what
                // drawStraightLine receives.
                if (Configs.UPLOADING && straightLine.getStatus() == 0) {//直线的理论值的状态值
                    straightLine = straightLine.getRealStraightLine(straightLine);
                }
                LogUtils.d(TAG,"onDrawLine onDrawLine"+straightLine.toString());
                drawStraightLine(canvas, DrawCache.listHashMap.get(DrawCache.currentImageRawKey).get(i), orangebackground, false);
            }
        }
        //画当前的形状
        if (DrawUtils.formatLine(mContext, DrawCache.currentLine)) {//如果存在当前的直线，绘制直线
            // formatLine decides whether the line under construction is complete enough to draw;
            // when it returns false the in-progress line is not shown.
            drawStraightLine(canvas, DrawCache.currentLine, orangebackground, false);
        }

    }

    /**
     * 角度渲染的接口函数
     */
    private void onDrawAngle(Canvas canvas) {
        // Each angle at index i is paired with the arc at the same index in DrawCache.ovalHashMap,
        // so the two lists must stay the same length and order.
        if (DrawCache.angleHashMap.get(DrawCache.currentImageRawKey) != null) { //判断角度不为空。
            for (int i = 0; i < DrawCache.angleHashMap.get(DrawCache.currentImageRawKey).size(); i++) {
                Angle angle = DrawCache.angleHashMap.get(DrawCache.currentImageRawKey).get(i);
                if (Configs.UPLOADING && (angle.getStatus() == 0)) {//角度理论值变世变为理论值
                    angle = angle.getRealAngle(angle);
                }
                //画角度
                drawAngle(canvas, DrawCache.angleHashMap.get(DrawCache.currentImageRawKey).get(i));
                // The arc and degree label are drawn from the cached AngleRectF, while the label
                // position comes from the angle's vertex, which may be the upload-converted copy.
                drawOval(canvas, DrawCache.ovalHashMap.get(DrawCache.currentImageRawKey).get(i), angle, orangebackground, false);
            }
        }
        //画当前的形状
        if (DrawUtils.formatAngleLineOne(mContext, DrawCache.currentAngle)) {
            drawAngle(canvas, DrawCache.currentAngle);
        }
    }

    /**
     * 矩形渲染入口函数
     */
    private void onDrawRectangular(Canvas canvas) {
        if (DrawCache.rectangularHashMap.get(DrawCache.currentImageRawKey) != null) {
            for (int i = 0; i < DrawCache.rectangularHashMap.get(DrawCache.currentImageRawKey).size(); i++) {
                Rectangular rectangular = DrawCache.rectangularHashMap.get(DrawCache.currentImageRawKey).get(i); //获取画笔属性值
                // A stored CT value equal to the marker -2.1474836E09F, or any positive status,
                // triggers a new native calculation of mean, max and min.
                if ((rectangular.getCtValue() == -2.1474836E09F) || rectangular.getStatus() > 0) { //判断CT值是否已经渲染过。
                    AverageCtValue averageCtValue = DcmCalculate.getRectangleCT(mNativeDcm, mImage, rectangular, screenWidth, screenHeight); //直接调用底层计算 获取AVG max min 同时存入本地数据。
                    rectangular.setCtValue(averageCtValue.getCtValue());
                    rectangular.setMaxCtValue(averageCtValue.getMaxCtValue());
                    rectangular.setMinCtValue(averageCtValue.getMinCtValue());
                    // Status 2 means recompute once: it is cleared to 0 after the calculation,
                    // whereas other positive statuses recompute on every frame.
                    if (rectangular.getStatus() == 2) {
                        rectangular.setStatus(0);
                    }
                }
                // The upload conversion replaces only the local, so the refresh check below
                // compares the converted rectangle, while drawing uses the cached entry.
                if (Configs.UPLOADING && (rectangular.getStatus() == 0)) {
                    rectangular = rectangular.getRealRectangular(rectangular);
                }
                // A false result means this rectangle matches the highlighted one, so it is left
                // for drawHighLight instead of being drawn twice.
                if (refreshRectangle(rectangular)) {
                    drawRectangular(canvas, DrawCache.rectangularHashMap.get(DrawCache.currentImageRawKey).get(i), orangebackground, linePaint, false);
                } else {//重新赋值
                    // refreshRectangle returns false only when Constant.rectangular is set, so
                    // this branch always re-points the highlight at the cached entry at
                    // HIGH_LIGHT_INDEX, keeping it in sync with CT values updated above.
                    if (Constant.rectangular != null) {
                        Constant.rectangular = DrawCache.rectangularHashMap.get(DrawCache.currentImageRawKey).get(Constant.HIGH_LIGHT_INDEX);
                    }
                }
            }
        }
        //画当前的形状
        if (DrawUtils.formatRectangular(mContext, DrawCache.currentRectangular)) {
            drawRectangular(canvas, DrawCache.currentRectangular, orangebackground, linePaint, false);
        }

    }
    /**
     * Thin wrapper: every rectangle, normal or highlighted, goes through drawRectangularCT.
     */
    private void drawRectangular(Canvas canvas, Rectangular rectangular, Paint from,
                            Paint to, Boolean isLight) {
        drawRectangularCT(canvas, rectangular, from, to, isLight);
    }

    private void onDrawCirclePoint(Canvas canvas) {
        // Same lazy CT pattern as rectangles, but a point stores only a single value, so there is
        // no max or min to update.
        if (DrawCache.cirlePointHashMap.get(DrawCache.currentImageRawKey) != null) {
            for (int i = 0; i < DrawCache.cirlePointHashMap.get(DrawCache.currentImageRawKey).size(); i++) {
                CirclePoint circlePoint = DrawCache.cirlePointHashMap.get(DrawCache.currentImageRawKey).get(i);
                // The marker value or a positive status makes the point's HU value be re-read from
                // the native decoder.
                if ((circlePoint.getCtValue() == -2.1474836E09F) || circlePoint.getStatus() > 0) {
                    circlePoint.setCtValue(DcmCalculate.getCirclePointCT(mNativeDcm, mImage, circlePoint, screenWidth, screenHeight));
                    if (circlePoint.getStatus() == 2) {
                        circlePoint.setStatus(0);
                    }
                }
                if (Configs.UPLOADING && (circlePoint.getStatus() == 0)) {
                    circlePoint = circlePoint.getRealCirclePoint(circlePoint);
                }
                // False means this point sits exactly on the highlighted point's coordinates; it
                // is then skipped here and redrawn by drawLightCirclePoint.
                boolean isRefesh = refreshCirclePoint(circlePoint);
                if (isRefesh) {
                    drawCirclePoint(canvas, DrawCache.cirlePointHashMap.get(DrawCache.currentImageRawKey).get(i), orangebackground, false);
                } else {
                    // Re-points the highlight at the cached entry at HIGH_LIGHT_INDEX so the
                    // highlight draws the freshly computed value.
                    if (Constant.circlePoint != null) {
                        Constant.circlePoint = DrawCache.cirlePointHashMap.get(DrawCache.currentImageRawKey).get(Constant.HIGH_LIGHT_INDEX);
                    }
                }
            }
        }
        // The point being placed is drawn whenever it exists, with no format check, unlike the
        // other shapes in progress.
        if (DrawCache.currentCirlePoint != null) {
            drawCirclePoint(canvas, DrawCache.currentCirlePoint, orangebackground, false);
        }
    }


    private void onDrawOvalCircle(Canvas canvas) {
        if (DrawCache.ovalCircleHashMap.get(DrawCache.currentImageRawKey) != null) {
            for (int i = 0; i < DrawCache.ovalCircleHashMap.get(DrawCache.currentImageRawKey).size(); i++) {
                OvalCircle ovalCircle = DrawCache.ovalCircleHashMap.get(DrawCache.currentImageRawKey).get(i);
                // Ellipses follow the rectangle flow: compute mean, max and min when the marker
                // value is stored or status is positive, and reset status 2 to 0.
                if ((ovalCircle.getCtValue() == -2.1474836E09F) || ovalCircle.getStatus() > 0) {
                    AverageCtValue averageCtValue = DcmCalculate.getOvalCircleCT(mNativeDcm, mImage, ovalCircle, screenWidth, screenHeight);
                    ovalCircle.setCtValue(averageCtValue.getCtValue());
                    ovalCircle.setMaxCtValue(averageCtValue.getMaxCtValue());
                    ovalCircle.setMinCtValue(averageCtValue.getMinCtValue());
                    if (ovalCircle.getStatus() == 2) {
                        ovalCircle.setStatus(0);
                    }
                }
                if (Configs.UPLOADING && (ovalCircle.getStatus() == 0)) {
                    ovalCircle = ovalCircle.getRealOvalCircle(ovalCircle);
                }
                // Compares all four corners with the highlighted ellipse; any difference means it
                // is drawn normally.
                boolean isFresh = refreshOvalCircle(ovalCircle);
                if (isFresh) {
                    drawOvalCircle(canvas, DrawCache.ovalCircleHashMap.get(DrawCache.currentImageRawKey).get(i), orangebackground, linePaint, false);
                } else {
                    if (Constant.ovalCircle != null) {
                        Constant.ovalCircle = DrawCache.ovalCircleHashMap.get(DrawCache.currentImageRawKey).get(Constant.HIGH_LIGHT_INDEX);
                    }
                }
            }
        }
        //画当前的形状
        if (DrawUtils.formatOvalCircle(mContext, DrawCache.currentOvalCirle)) {
            drawOvalCircle(canvas, DrawCache.currentOvalCirle, orangebackground, linePaint, false);
        }

    }

    /**
     * Notes have no CT value; each is drawn truncated unless it is the highlighted note, which
     * drawLightNoteText draws in full on top.
     */
    private void onDrawNoteText(Canvas canvas) {
        if (DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey) != null) {
            for (int i = 0; i < DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey).size(); i++) {
                NoteText noteText = DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey).get(i);

                if (Configs.UPLOADING && (noteText.getStatus() == 0)) {
                    noteText.getRealNoteText(noteText);
                }
                // Only the note at HIGH_LIGHT_INDEX is skipped, and only while a highlighted note
                // exists, so other notes keep their normal rendering.
                if (Constant.IS_HIGH_LIGHT) {
                    if (Constant.HIGH_LIGHT_INDEX == i && Constant.noteText != null) {

                    } else {
                        drawText(canvas, DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey).get(i), orangebackground);
                    }
                } else {
                    drawText(canvas, DrawCache.noteTextHashMap.get(DrawCache.currentImageRawKey).get(i), orangebackground);
                }

            }
        }
    }

    /**
     * 绘制AI结果
     */
    private void onDrawAIResult(Canvas canvas) {
        // AI results are keyed by DrawAIResult.currentImageUuid, not by the raw key used for the
        // user's own shapes.
        ArrayList<AIOvalCircle> aiList = DrawAIResult.ovalCircleHashMap.get(DrawAIResult.currentImageUuid);

        if (aiList != null && aiList.size() > 0) {
            for (int i = 0; i < aiList.size(); i++) {
                AIOvalCircle aiOvalCircle = aiList.get(i);

                drawAIOvalCircle(canvas, aiOvalCircle, orangebackground, linePaint, false);
            }
        }

    }

    /**
     * Returns true, meaning draw normally, unless a highlighted point exists with exactly the same
     * X and Y; float equality is used, so any move away from the stored position counts as
     * different.
     */
    private boolean refreshCirclePoint(CirclePoint circlePoint) {
        if (Constant.circlePoint == null || ((circlePoint.getPointX() != Constant.circlePoint.getPointX()) ||
                (circlePoint.getPointY() != Constant.circlePoint.getPointY()))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true unless the highlighted ellipse has identical start and end coordinates, in
     * which case the caller leaves drawing to the highlight pass.
     */
    private boolean refreshOvalCircle(OvalCircle ovalCircle) {
        if (Constant.ovalCircle == null || ((ovalCircle.getStartX() != Constant.ovalCircle.getStartX()) ||
                (ovalCircle.getStartY() != Constant.ovalCircle.getStartY()) || (ovalCircle.getEndX() != Constant.ovalCircle.getEndX())
                || (ovalCircle.getEndY() != Constant.ovalCircle.getEndY()))) {
            return true;
        }
        return false;
    }

    /**
     * Same four-corner equality test as refreshOvalCircle, applied to the highlighted rectangle.
     */
    private boolean refreshRectangle(Rectangular rectangular) {
        if (Constant.rectangular == null || ((rectangular.getStartX() != Constant.rectangular.getStartX()) ||
                (rectangular.getStartY() != Constant.rectangular.getStartY()) || (rectangular.getEndX() != Constant.rectangular.getEndX())
                || (rectangular.getEndY() != Constant.rectangular.getEndY()))) {
            return true;
        }
        return false;
    }
    /*
* 直线绘制，左上角或者右下角
*/
    private void drawStraightLine(Canvas canvas, StraightLine straightLine, Paint from, Boolean isLight) {
        // Stored coordinates go through MatrixUtils.fakerPointX/Y to reach the current screen
        // transform before any drawing.
        float startX = MatrixUtils.fakerPointX(straightLine.getStartX());
        float startY = MatrixUtils.fakerPointY(straightLine.getStartY());
        float endX = MatrixUtils.fakerPointX(straightLine.getEndX());
        float endY = MatrixUtils.fakerPointY(straightLine.getEndY());
        canvas.drawLine(startX, startY, endX, endY, linePaint);
        double lineLength = DcmCalculate.getRealLineLength(straightLine, mImage, screenWidth, screenHeight);
        // A zero real length gives the line only, with no label box or text.
        if (lineLength == 0) {
            return;
        }
        String text = "";
        // Without pixel spacing the length is shown in screen-derived px, otherwise in mm, both to
        // two decimals via formatDoubleTwo.
        if (!DcmCalculate.isPixelExist(mImage)) {//像素
            text = FormatUtils.formatDoubleTwo(lineLength) + "px";
        } else {
            text = FormatUtils.formatDoubleTwo(lineLength) + "mm";
        }

        Rect boundsOne = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), boundsOne);
        int heightOne = boundsOne.height();
        int widthOne = boundsOne.width();

        // The text baseline sits 50 * density below the end point; at density 2 that is 100 px
        // below.
        float textTop = endY + 50 * density;
        // The canvas is rotated about the end point, so the label turns around the line end rather
        // than its own centre.
        rotate(canvas, endX, endY); //画笔的角度问题。
        // The box spans from textPadding left of the text to textPadding past its measured width,
        // and from the text top minus padding to the baseline plus padding.
        canvas.drawRect(endX - textPadding, textTop - heightOne - textPadding, endX + widthOne + textPadding, textTop + textPadding, from);
        if (isLight) {
            canvas.drawText(text, endX, endY + 50 * density, textHighPaint);
        } else {
            canvas.drawText(text, endX, endY + 50 * density, textPaint);
        }
        reverseRotate(canvas, endX, endY);
    }


    /*
        * CT渲染毁掉
        */
    private void drawRectangularCT(Canvas canvas, Rectangular rectangular, Paint from, Paint to, Boolean isLight) {
        // Corners are swapped below so start is always the top-left, which makes the outline and
        // label placement independent of drag direction.
        float startX = MatrixUtils.fakerPointX(rectangular.getStartX());
        float startY = MatrixUtils.fakerPointY(rectangular.getStartY());
        float endX = MatrixUtils.fakerPointX(rectangular.getEndX());
        float endY = MatrixUtils.fakerPointY(rectangular.getEndY());
        // After both swaps startX <= endX and startY <= endY, so the textY ternary further down
        // always picks endY.
        if (startX > endX) {
            float temp = startX;
            startX = endX;
            endX = temp;
        }
        if (startY > endY) {
            float temp = startY;
            startY = endY;
            endY = temp;
        }
        canvas.drawRect(startX, startY, endX, endY, to);
        float ctValue = rectangular.getCtValue();
        // With no computed value yet the zero-size rect and empty text draw nothing visible, so
        // only the outline appears.
        if ((ctValue == -2.1474836E09F) || rectangular.getMaxCtValue() == -2.1474836E09F) {
            canvas.drawRect(0, 0, 0, 0, from);
            if (isLight) {
                canvas.drawText("", 0, 0, textHighPaint);
            } else {
                canvas.drawText("", 0, 0, textPaint);
            }
        } else {
            // Two label lines, max/min then mean; the box width is taken from the max/min line
            // only.
            String maxStr = "最大：" + FormatUtils.formatThree(rectangular.getMaxCtValue()) + "  最小：" + FormatUtils.formatThree(rectangular.getMinCtValue());
            String ctStr = "均值：" + FormatUtils.formatThree(ctValue);
            Rect boundsTwo = new Rect();
            textPaint.getTextBounds(maxStr, 0, maxStr.length(), boundsTwo);
            int height = boundsTwo.height();
            int width = boundsTwo.width();
            float textCenter = ((startX + endX) / 2);

            // Label sits 50 * density below the bottom edge and is centred on the rectangle's
            // horizontal midpoint.
            float textY = (startY > endY) ? startY : endY;
            float textTop = textY + 50 * density;

            // Rotation pivots on the label anchor; reverseRotate uses the same pivot so the canvas
            // returns to its prior state.
            rotate(canvas, textCenter, textTop);
            // The box height covers both lines: from one text height above the first baseline to
            // one text height below it, plus padding on each side.
            canvas.drawRect(textCenter - width / 2 - textPadding, textTop - height - textPadding, textCenter + width / 2 + textPadding, textTop + height + textPadding, from);
            if (isLight) {
                canvas.drawText(maxStr, textCenter - width / 2, textTop, textHighPaint);
                canvas.drawText(ctStr, textCenter - width / 2, textTop + height, textHighPaint);
            } else {
                canvas.drawText(maxStr, textCenter - width / 2, textTop, textPaint);
                canvas.drawText(ctStr, textCenter - width / 2, textTop + height, textPaint);
            }
            reverseRotate(canvas, textCenter, textTop);
        }
    }

    /*
    * 椭圆绘制，左上角或者右下角
    */
    private void drawOvalCircle(Canvas canvas, OvalCircle ovalCircle, Paint from, Paint to, boolean b) {

        // Corners are normalised the same way as for rectangles so the bounding box is valid for
        // drawArc.
        float startX = MatrixUtils.fakerPointX(ovalCircle.getStartX());
        float startY = MatrixUtils.fakerPointY(ovalCircle.getStartY());
        float endX = MatrixUtils.fakerPointX(ovalCircle.getEndX());
        float endY = MatrixUtils.fakerPointY(ovalCircle.getEndY());
        if (startX > endX) {
            float temp = startX;
            startX = endX;
            endX = temp;
        }
        if (startY > endY) {
            float temp = startY;
            startY = endY;
            endY = temp;
        }

        // Coordinates are truncated to whole pixels; a sweep of 360 from 0 with useCenter draws
        // the full ellipse.
        canvas.drawArc(new RectF((int) startX, (int) startY, (int) endX, (int) endY), 0, 360, true, to);
        float ctValue = ovalCircle.getCtValue();
        // Despite its name this holds the ellipse area π·a·b from the box width and height: a 200
        // by 100 px box gives 100 · π · 200 / 4 ≈ 15708 px².
        float perimeter = Math.abs(endY - startY) * (float) Math.PI * Math.abs(endX - startX) / 4;  //面积
        Boolean isPixelExist = DcmCalculate.isPixelExist(mImage);
        // Without a computed CT value nothing but the outline is drawn.
        if ((ctValue == -2.1474836E09F) || ovalCircle.getMaxCtValue() == -2.1474836E09F) {
            canvas.drawRect(0, 0, 0, 0, from);
            canvas.drawText("", 0, 0, textPaint);
        } else {
            String ctStr = "Mean：" + FormatUtils.formatTwo(ctValue);
            String maxStr = "Max=" + (int) ovalCircle.getMaxCtValue() + "  Min=" + (int) ovalCircle.getMinCtValue();
            String scaleStr = "";
            if (isPixelExist) {
                // With pixel spacing present the area is scaled by (getPixel * image width / screen
                // width)², the mm² of one screen pixel, then / 100 and labelled c㎡.
                // Without it the raw value is shown with px.
                scaleStr = "Area:" + FormatUtils.formatTwo(perimeter * (float) Math.pow(DcmCalculate.getPixel(mImage) * mImage.getWidth() / screenWidth, 2) / 100) + "c㎡";
            } else {
                scaleStr = perimeter + "px";
            }

            Rect boundsTwo = new Rect();
            textPaint.getTextBounds(maxStr, 0, maxStr.length(), boundsTwo);
            int height = boundsTwo.height();
            int width = boundsTwo.width();

            float textCenter = ((startX + endX) / 2);
            float textY = (startY > endY) ? startY : endY;
            // The three-line label starts 100 * density below the bottom edge, further than the
            // rectangle's 50, to leave room for the extra line.
            float textTop = textY + 100 * density;
            rotate(canvas, textCenter, textTop);
            // The box reaches 4 · textPadding above the first line and below the third, wide
            // enough for the max/min line that was measured.
            canvas.drawRect(textCenter - width / 2 - textPadding, textTop - height - 4 * textPadding, textCenter + width / 2 + textPadding, textTop + height * 2 + 4 * textPadding, from);
            if (b) {
                canvas.drawText(ctStr, textCenter - width / 2, textTop - 2 * textPadding, textHighPaint);
                canvas.drawText(maxStr, textCenter - width / 2, textTop + height, textHighPaint);
                canvas.drawText(scaleStr, textCenter - width / 2, textTop + height * 2 + 2 * textPadding, textHighPaint);
            } else {
                canvas.drawText(ctStr, textCenter - width / 2, textTop - 2 * textPadding, textPaint);
                canvas.drawText(maxStr, textCenter - width / 2, textTop + height, textPaint);
                canvas.drawText(scaleStr, textCenter - width / 2, textTop + height * 2 + 2 * textPadding, textPaint);
            }
            reverseRotate(canvas, textCenter, textTop);
        }

    }

    /**
     * The flag b and the to paint's role as highlight are not used for text; all three labels use
     * textPaint.
     */
    private void drawAIOvalCircle(Canvas canvas, AIOvalCircle aiOvalCircle, Paint from, Paint to, boolean b) {
        LogUtils.d(TAG, "mImage == null " + (mImage == null));
        LogUtils.d(TAG, "mImage " + mImage);
        LogUtils.d(TAG, " mImage.getDcmStrJson() == null " + (mImage.getDcmStrJson() == null));
        // Converts between image and screen space using the screen size in DcmConfig and the image
        // size from the DICOM JSON; this requires mImage and its JSON to be present.
        FormatRealUtils.initFormatUtils(DcmConfig.screenHeigh, DcmConfig.screenWidth, mImage.getDcmStrJson().getHeight(), mImage.getDcmStrJson().getWidth());
        float centerX = FormatRealUtils.formatScreenPointX((aiOvalCircle.getRealCenterX()));
        float centerY = FormatRealUtils.formatScreenPointY((aiOvalCircle.getRealCenterY()));
        float startX = MatrixUtils.fakerPointX(centerX);
        float startY = MatrixUtils.fakerPointY(centerY);
        float realRadius = aiOvalCircle.getRealRadius();
        // The real size in mm becomes image pixels by dividing by pixel spacing and then screen
        // pixels by dividing by FormatRealUtils.mScale: 10 mm at 0.5 mm per pixel and scale 2
        // gives 10.
        float radius = realRadius / DcmCalculate.getPixel(mImage);
        radius = radius / (FormatRealUtils.mScale);
        String strCenter = "坐标：";
        strCenter += aiOvalCircle.getRealCenterX() + "," + aiOvalCircle.getRealCenterY();
        String strTrust = "置信度为：";
        String strRadius = "直径：";
        strRadius += realRadius + "mm";
        // Pattern ".00" always prints two decimals but drops a leading zero, so a score of 0.876
        // shows as 87.60% and 0.004 as .40%.
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        try {
            // A score that is not a number is logged and the confidence line keeps only its
            // caption.
            double dTrust = Double.parseDouble(aiOvalCircle.getScore());
            strTrust += decimalFormat.format(dTrust * 100) + "%";
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, e.toString());
        }
        // The computed size is treated as a diameter, matching the 直径 label, so half of it is the
        // drawn radius.
        canvas.drawCircle(startX, startY, radius / 2, to);
        LogUtils.d(TAG, "drawCircle " + startX + " " + startY + " " + radius);
        Rect boundsTwo = new Rect();
        textPaint.getTextBounds(strCenter, 0, strCenter.length(), boundsTwo);
        int height = boundsTwo.height();
        int width = boundsTwo.width();
        float textY = (startY);
        // Label block is centred under the circle centre, 100 * density below it, with the same
        // three-line layout as ellipse labels.
        float textTop = textY + 100 * density;
        rotate(canvas, startX, textTop);
        canvas.drawRect(startX - width / 2 - textPadding, textTop - height - 4 * textPadding, startX + width / 2 + textPadding, textTop + height * 2 + 4 * textPadding, from);
        canvas.drawText(strCenter, startX - width / 2, textTop - 2 * textPadding, textPaint);
        canvas.drawText(strTrust, startX - width / 2, textTop + height, textPaint);
        canvas.drawText(strRadius, startX - width / 2, textTop + height * 2 + 2 * textPadding, textPaint);
        reverseRotate(canvas, startX, textTop);

    }

    /*
    * 圆心绘制，下方显示HU值
    */
    private void drawCirclePoint(Canvas canvas, CirclePoint circlePoint, Paint from, Boolean isLight) {
        // A point at exactly (0, 0) counts as unplaced and draws nothing at all.
        if (circlePoint.pointX == 0 && circlePoint.pointY == 0) {
            return;
        }
        float centerX = MatrixUtils.fakerPointX(circlePoint.getPointX());
        float centerY = MatrixUtils.fakerPointY(circlePoint.getPointY());
        float ctValue = circlePoint.getCtValue();
        // Two concentric rings: a fixed 24 * density ring and one sized by
        // Constant.DRAW_CIRCLE_POINT_RADIUS.
        canvas.drawCircle(centerX, centerY, 24 * density, circleLinePaint);
        canvas.drawCircle(centerX, centerY, Constant.DRAW_CIRCLE_POINT_RADIUS * density, circleLinePaint);
        // Until the HU value is computed only the rings are shown.
        if (ctValue == -2.1474836E09F) {
            canvas.drawRect(0, 0, 0, 0, from);
            canvas.drawText("", 0, 0, textPaint);
        } else {
            // The HU value is truncated toward zero, so -35.7 shows as HU:-35.
            String ctStr = "HU:" + (int) ctValue;
            Rect boundsTwo = new Rect();
            textPaint.getTextBounds(ctStr, 0, ctStr.length(), boundsTwo);
            int height = boundsTwo.height();
            int width = boundsTwo.width();
            // Label baseline sits 80 * density below the centre; the rotation pivots on the centre
            // itself, so the label swings around the marker.
            float textOffset = 80 * density;
            rotate(canvas, centerX, centerY);
            canvas.drawRect(centerX - width / 2 - textPadding, centerY - height - textPadding + textOffset, width / 2 + centerX + textPadding, textPadding + centerY + textOffset, from);
            if (isLight) {
                canvas.drawText(ctStr, centerX - width / 2, textOffset + centerY, textHighPaint);
            } else {
                canvas.drawText(ctStr, centerX - width / 2, textOffset + centerY, textPaint);
            }
            reverseRotate(canvas, centerX, centerY);
        }
    }

    /*
    * 角度绘制
    */
    private void drawAngle(Canvas canvas, Angle angle) {
        // Draws only the two arms; the arc and degree label belong to drawOval.
        float startX = MatrixUtils.fakerPointX(angle.getStartX());
        float startY = MatrixUtils.fakerPointY(angle.getStartY());
        float middleX = MatrixUtils.fakerPointX(angle.getMiddleX());
        float middleY = MatrixUtils.fakerPointY(angle.getMiddleY());
        float endX = MatrixUtils.fakerPointX(angle.getEndX());
        float endY = MatrixUtils.fakerPointY(angle.getEndY());

        canvas.drawLine(startX, startY, middleX, middleY, linePaint);
        // The second arm appears only once formatAngleLineTwo accepts the third point.
        if (DrawUtils.formatAngleLineTwo(mContext, angle)) {
            //强行格式化第三个点
            canvas.drawLine(middleX, middleY, endX, endY, linePaint);
        }
    }


    /**
     * Draws the degree label for an angle; the sweep angle comes precomputed in the AngleRectF,
     * and the label is anchored at the angle's vertex.
     */
    private void drawOval(Canvas canvas, AngleRectF angleRectF, Angle angle, Paint mFillPaint, Boolean isLight) {
        RectF mRectF = angleRectF.getRectFx();
        float startX = MatrixUtils.fakerPointX(mRectF.left);
        float startY = MatrixUtils.fakerPointY(mRectF.top);
        float endX = MatrixUtils.fakerPointX(mRectF.right);
        float endY = MatrixUtils.fakerPointY(mRectF.bottom);
        // Swaps keep the arc bounds ordered whatever the screen transform did to the corners.
        if (endX < startX) {
            float temp = startX;
            startX = endX;
            endX = temp;
        }
        if (endY < startY) {
            float temp = startY;
            startY = endY;
            endY = temp;
        }
        LogUtils.d(TAG,"drawOval formatRectF" + mRectF.toString());
        LogUtils.d(TAG,"drawOval formatRectFxx left" + startX + " top " + startY + " right " + endX + " bottom " + endY);
        RectF temp = new RectF(startX, startY, endX, endY);

        Float startAngle = angleRectF.getStartAngle();
        if (DcmConfig.dcmFlipType == DcmConfig.HorizontalType) { //横轴翻转
            float temAngle = 0;
        } else if (DcmConfig.dcmFlipType == DcmConfig.VerticalType) { //纵轴翻转
            float temAngle = 0;
        } else if(DcmConfig.dcmFlipType == DcmConfig.HVType){ //横纵轴翻转。
            float temAngle = 0;
        }

        if (isLight) {
        } else {
        }
        // Sweep angle to two decimals with a degree sign, for example 45.5 becomes 45.50°.
        String strValue = FormatUtils.formatTwo(angleRectF.getSweepAngle()) + "°";
        Rect boundsTwo = new Rect();
        textPaint.getTextBounds(strValue, 0, strValue.length(), boundsTwo);
        int height = boundsTwo.height();
        int width = boundsTwo.width();
        // Label x is the vertex x and its baseline 50 * density below the vertex; rotation pivots
        // on the vertex.
        float textCenter = MatrixUtils.fakerPointX(angle.middleX);
        float textY = MatrixUtils.fakerPointY(angle.middleY);
        float textTop = textY + 50 * density;
        // rotate and reverseRotate share the vertex pivot so the canvas ends unrotated.
        rotate(canvas, textCenter, textY);
        canvas.drawRect(textCenter - 5 * density, textTop - height, textCenter + 10 * density + width, textTop + 5 * density, mFillPaint);
        if (isLight) {
            canvas.drawText(strValue, textCenter, textY + 50 * density, textHighPaint);
        } else {
            canvas.drawText(strValue, textCenter, textY + 50 * density, textPaint);
        }
        reverseRotate(canvas, textCenter, textY);
    }


    /**
     * A null note draws nothing; any other note shows at most five characters followed by an
     * ellipsis.
     */
    private void drawText(Canvas canvas, NoteText noteText, Paint from) {

        String rawText = noteText.getNote();
        if (rawText == null) {
            return;
        }
        Rect boundsTwo = new Rect();
        String text = "";
        // A note longer than five characters is cut to its first five plus "...", giving eight
        // characters: "HelloWorld" becomes "Hello...".
        if (rawText.length() > 5) {
            text = rawText.substring(0, 5) + "...";
        } else {
            text = rawText;
        }
        // Measures the whole displayed text: the end index 8 applies only to truncated text, which
        // is exactly eight characters long.
        textPaint.getTextBounds(text, 0, text.length() > 5 ? 8 : text.length(), boundsTwo);
        int width = boundsTwo.width();
        int height = boundsTwo.height();
        // Box padding depends on zoom: 3 below a photo scale of 0.8, 5 above 2, and 4 between.
        float padding = 4;
        if (Constant.PHOTO_SCALE < 0.8) {
            padding = 3;
        } else if (Constant.PHOTO_SCALE > 2) {
            padding = 5;
        }

        float startX = MatrixUtils.fakerPointX(noteText.getStartX());
        float startY = MatrixUtils.fakerPointY(noteText.getStartY());
        rotate(canvas, startX, startY);
        // The box extends padding on the top-left but twice the padding on the right and bottom.
        canvas.drawRect(startX - padding, startY - padding, startX + width + padding * 2, startY + height + padding * 2, from);
        // Baseline set 2 px above the measured height so the text sits inside the box.
        canvas.drawText(text, startX, startY + height - 2, textPaint);
        reverseRotate(canvas, startX, startY);
    }


    /**
     * Draws the highlighted shape of each kind held in the Constant statics; the checks are
     * independent, so several can be drawn in one call.
     */
    public void drawHighLight(Canvas canvas) {

        if (Constant.straightLine != null) {
            drawLightStraightLinePoint(canvas, Constant.straightLine);

        }
        if (Constant.angle != null) {
            drawLightAnglePoint(canvas, Constant.angleRectF, Constant.angle);
        }
        if (Constant.rectangular != null) {
            drawLightRectangularPoint(canvas, Constant.rectangular);
        }
        if (Constant.circlePoint != null) {
            drawLightCirclePoint(canvas, Constant.circlePoint);
        }

        if (Constant.ovalCircle != null) {
            drawLightOvalCircle(canvas, Constant.ovalCircle);
        }
        if (Constant.noteText != null) {
            drawLightNoteText(canvas, Constant.noteText);
        }
    }
    /**
     * Counter-rotates the canvas by the image rotation around the given point; each call must be
     * paired with reverseRotate on the same point.
     */
    private void rotate(Canvas canvas, float centerX, float centerY) {
        canvas.rotate(-DcmConfig.rotate, centerX, centerY);
    }

    /**
     * Undoes rotate by applying the opposite angle about the same pivot.
     */
    private void reverseRotate(Canvas canvas, float centerX, float centerY) {
        canvas.rotate(DcmConfig.rotate, centerX, centerY);
    }

    /**
     * The parameter holds a point, not a line; its CT value is refreshed here but its status is
     * left unchanged.
     */
    private void drawLightCirclePoint(Canvas canvas, CirclePoint straightLine) {
        // Same recompute rule as onDrawCirclePoint: the marker value or a positive status.
        if ((straightLine.getCtValue() == -2.1474836E09F) || straightLine.getStatus() > 0) {
            straightLine.setCtValue(DcmCalculate.getCirclePointCT(mNativeDcm, mImage, straightLine, screenWidth, screenHeight));
        }
        drawCirclePoint(canvas, straightLine, greenbackground, true);
        // drawCirclePoint already skips an unplaced point; this return also keeps the blue rings
        // off it.
        if (straightLine.pointX == 0 && straightLine.pointY == 0) {
            return;
        }
        float centerX = MatrixUtils.fakerPointX(straightLine.getPointX());
        float centerY = MatrixUtils.fakerPointY(straightLine.getPointY());
        // Blue rings drawn over the yellow ones at the same radii mark the point as selected.
        canvas.drawCircle(centerX, centerY, 24 * density, hightLightLinePaint);
        canvas.drawCircle(centerX, centerY, Constant.DRAW_CIRCLE_POINT_RADIUS * density, hightLightLinePaint);
    }

    /**
     * Draws the ellipse with blue outline and highlighted labels, then adds drag handles at the
     * two stored corners, not at normalised ones.
     */
    private void drawLightOvalCircle(Canvas canvas, OvalCircle straightLine) {
        if ((straightLine.getCtValue() == -2.1474836E09F) || straightLine.getStatus() > 0) {
            AverageCtValue averageCtValue = DcmCalculate.getOvalCircleCT(mNativeDcm, mImage, straightLine, screenWidth, screenHeight);
            straightLine.setCtValue(averageCtValue.getCtValue());
            straightLine.setMaxCtValue(averageCtValue.getMaxCtValue());
            straightLine.setMinCtValue(averageCtValue.getMinCtValue());
        }
        drawOvalCircle(canvas, straightLine, greenbackground, hightLightLinePaint, true);
        float centerX = MatrixUtils.fakerPointX(straightLine.getStartX());
        float centerY = MatrixUtils.fakerPointY(straightLine.getStartY());

        float centerXEnd = MatrixUtils.fakerPointX(straightLine.getEndX());
        float centerYEnd = MatrixUtils.fakerPointY(straightLine.getEndY());

        // Each handle is a large translucent halo with a small solid dot on top; the halo radius
        // is the dot radius times DRAW_CIRCLE_RADIUS.
        canvas.drawCircle(centerX, centerY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * Constant.DRAW_CIRCLE_RADIUS * density, transPaint);
        canvas.drawCircle(centerXEnd, centerYEnd, Constant.DRAW_HIGHT_LIGHT_CIRCLE * Constant.DRAW_CIRCLE_RADIUS * density, transPaint);
        canvas.drawCircle(centerX, centerY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * density, highLightPaint);
        canvas.drawCircle(centerXEnd, centerYEnd, Constant.DRAW_HIGHT_LIGHT_CIRCLE * density, highLightPaint);
    }

    /**
     * Draws the line and its label with the highlight background, then repaints the line in blue
     * and adds handles at both ends.
     */
    public void drawLightStraightLinePoint(Canvas canvas, StraightLine straightLine) {
        drawStraightLine(canvas, straightLine, greenbackground, true);
        float startX = MatrixUtils.fakerPointX(straightLine.getStartX());
        float startY = MatrixUtils.fakerPointY(straightLine.getStartY());
        float endX = MatrixUtils.fakerPointX(straightLine.getEndX());
        float endY = MatrixUtils.fakerPointY(straightLine.getEndY());
        // Overdraws the yellow line from drawStraightLine so the blue stroke is on top.
        canvas.drawLine(startX, startY, endX, endY, hightLightLinePaint);
        // Halos go down before the solid dots so each dot stays fully visible.
        canvas.drawCircle(startX, startY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * Constant.DRAW_CIRCLE_RADIUS * density, transPaint);
        canvas.drawCircle(endX, endY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * Constant.DRAW_CIRCLE_RADIUS * density, transPaint);
        canvas.drawCircle(startX, startY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * density, highLightPaint);
        canvas.drawCircle(endX, endY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * density, highLightPaint);
    }

    /**
     * Draws the highlighted degree label first, then blue arms and handles at start, vertex and
     * end.
     */
    public void drawLightAnglePoint(Canvas canvas, AngleRectF angleRectF, Angle angle) {
        drawOval(canvas, angleRectF, angle, greenbackground, true);

        float startX = MatrixUtils.fakerPointX(angle.getStartX());
        float startY = MatrixUtils.fakerPointY(angle.getStartY());
        float middleX = MatrixUtils.fakerPointX(angle.getMiddleX());
        float middleY = MatrixUtils.fakerPointY(angle.getMiddleY());
        float endX = MatrixUtils.fakerPointX(angle.getEndX());
        float endY = MatrixUtils.fakerPointY(angle.getEndY());

        canvas.drawLine(startX, startY, middleX, middleY, hightLightLinePaint);
        if (DrawUtils.formatAngleLineTwo(mContext, angle)) {
            //强行格式化第三个点
            canvas.drawLine(middleX, middleY, endX, endY, hightLightLinePaint);

        }

        // Three handles, one per point, each a halo under a dot, as for lines.
        canvas.drawCircle(startX, startY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * Constant.DRAW_CIRCLE_RADIUS * density, transPaint);
        canvas.drawCircle(middleX, middleY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * Constant.DRAW_CIRCLE_RADIUS * density, transPaint);
        canvas.drawCircle(endX, endY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * Constant.DRAW_CIRCLE_RADIUS * density, transPaint);
        canvas.drawCircle(startX, startY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * density, highLightPaint);
        canvas.drawCircle(middleX, middleY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * density, highLightPaint);
        canvas.drawCircle(endX, endY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * density, highLightPaint);
    }

    /**
     * Draws the outline with the blue stroke and highlighted labels, then handles at all four
     * corners.
     */
    public void drawLightRectangularPoint(Canvas canvas, Rectangular rectangular) {
        drawRectangular(canvas, rectangular, greenbackground, hightLightLinePaint, true);
        float startX = MatrixUtils.fakerPointX(rectangular.getStartX());
        float startY = MatrixUtils.fakerPointY(rectangular.getStartY());
        float endX = MatrixUtils.fakerPointX(rectangular.getEndX());
        float endY = MatrixUtils.fakerPointY(rectangular.getEndY());
        canvas.drawCircle(startX, startY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * Constant.DRAW_CIRCLE_RADIUS * density, transPaint);
        canvas.drawCircle(endX, endY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * Constant.DRAW_CIRCLE_RADIUS * density, transPaint);
        // The two mixed corners, start-x with end-y and end-x with start-y, complete the four
        // rectangle handles.
        canvas.drawCircle(startX, endY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * Constant.DRAW_CIRCLE_RADIUS * density, transPaint);
        canvas.drawCircle(endX, startY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * Constant.DRAW_CIRCLE_RADIUS * density, transPaint);

        canvas.drawCircle(startX, startY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * density, highLightPaint);
        canvas.drawCircle(endX, endY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * density, highLightPaint);
        canvas.drawCircle(startX, endY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * density, highLightPaint);
        canvas.drawCircle(endX, startY, Constant.DRAW_HIGHT_LIGHT_CIRCLE * density, highLightPaint);
    }

    /**
     * Shows the full note on up to three lines of ten characters, with a larger box than the
     * normal truncated note.
     */
    public void drawLightNoteText(Canvas canvas, NoteText noteText) {
        String rawText = noteText.getNote();
        if (rawText == null) {
            return;
        }
        Rect boundsTwo = new Rect();
        String text = "";
        // text holds at most the first ten characters and is used only for measuring.
        if (rawText.length() > 10) {
            text = rawText.substring(0, 10);
        } else {
            text = rawText;
        }

        // long notes are measured with a fixed ten-character sample
        String text3 = "测试文字测试文字测试";
        if(rawText.length() <= 10){
            text3 = text;
        }
        textPaint.getTextBounds(text3, 0, text.length(), boundsTwo);
        int width = boundsTwo.width();
        int height = boundsTwo.height();
        float padding = 4;
        if (Constant.PHOTO_SCALE < 0.8) {
            padding = 3;
        } else if (Constant.PHOTO_SCALE > 2) {
            padding = 5;
        }
        float startX = MatrixUtils.fakerPointX(noteText.getStartX());
        float startY = MatrixUtils.fakerPointY(noteText.getStartY());
        // Extra margin of 2 * density, truncated to whole pixels, so the highlighted box is larger
        // than the normal one.
        int xz = (int) (2F * density);
        // A note of 11 to 20 characters splits into two lines: with 15 characters the lines are
        // characters 0–9 and 10–14, one text height apart.
        if(rawText.length() > 10 && rawText.length() <= 20){
            canvas.drawRect(startX - padding - xz, startY - padding - xz, startX + width + padding * 2+xz,xz+ startY + height + padding * 2+height + padding, greenbackground);
            canvas.drawText(rawText.substring(0,10), startX, startY + height - 2, textPaint);
            canvas.drawText(rawText.substring(10, rawText.length()), startX,  + startY + height * 2 - 2, textPaint);

        }else if(rawText.length() > 20 && rawText.length() <= 30){
            canvas.drawRect(startX - padding - xz, startY - padding - xz, startX + width + padding * 2 + xz, xz + startY + height + padding * 2 + height * 2 + padding, greenbackground);
            canvas.drawText(rawText.substring(0,10), startX, startY + height - 2, textPaint);
            canvas.drawText(rawText.substring(10, 20), startX,  + startY + height * 2 -2, textPaint);
            canvas.drawText(rawText.substring(20, rawText.length()), startX, startY + height * 3- 2, textPaint);
        }else{
            canvas.drawRect(startX - padding - xz, startY - padding - xz, startX + width + padding * 2 + xz, xz + startY + height + padding * 2, greenbackground);
            canvas.drawText(rawText, startX, startY + height - 2, textPaint);
        }

    }
}
