/*
 * Handles touch gestures that draw new straight lines on the current image or edit existing ones.
 * Touch points are mapped through the attacher's support matrix into image coordinates. A press
 * records the start point and decides whether it grabs the start end, the far end or the body of
 * the highlighted line. A move either previews a new line, shifts the whole highlighted line or
 * drags one of its ends. A release either stores the new line or picks the nearest existing line
 * to highlight. The mode is carried between calls in Constant.HIGH_LIGHT_POSITION and the
 * PhotoUtils start and end fields.
 */
package cn.dravelin.gusture.shape;

import android.view.MotionEvent;

import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.PhotoUtils;
import cn.dravelin.gusture.entity.StraightLine;
import cn.dravelin.gusture.utils.CaculateUtils;
import cn.dravelin.gusture.utils.DcmConfig;
import cn.dravelin.gusture.utils.DrawCache;
import cn.dravelin.gusture.utils.DrawUtils;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.utils.MatrixUtils;
import cn.dravelin.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class LineUtils {
    private static String TAG = "LineUtils";

    public static void drawLine(MotionEvent event, PhotoViewAttacher attacher) {
        float x = event.getX();
        float y = event.getY();
        float formatX = MatrixUtils.formatMatrixX(x, attacher.getSupportMatrix());
        float formatY = MatrixUtils.formatMatrixY(y, attacher.getSupportMatrix());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            PhotoUtils.setStartValue(formatX, formatY);
            PhotoUtils.initMoveValue(event);
            //检查点是否在画线上
            checkStraightPoint(formatX, formatY, attacher);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            PhotoUtils.setEndValue(formatX, formatY);
            PhotoUtils.initOffsetValue(event);
            // With no highlight, the move only updates DrawCache's preview line, and only while
            // formatLinePoint accepts the segment from the press point to the finger.
            if (!Constant.IS_HIGH_LIGHT && DrawUtils.formatLinePoint(attacher.getImageView().getContext(), PhotoUtils.startX, PhotoUtils.startY, formatX, formatY)) {
                DrawCache.setCurrentLine(PhotoUtils.startX, PhotoUtils.startY, formatX, formatY);
            } else if (Constant.IS_HIGH_LIGHT && Constant.HIGH_LIGHT_POSITION == -1) {
                //整体移动划线
                float offsetX = MatrixUtils.formatOffsetMatrixX(PhotoUtils.offsetX, attacher.getSupportMatrix());
                float offsetY = MatrixUtils.formatOffsetMatrixY(PhotoUtils.offsetY, attacher.getSupportMatrix());
                // The offset's sign is flipped on each axis the image is mirrored on: horizontal
                // flips x, vertical flips y and HV flips both. This keeps the line following the
                // finger.
                if (DcmConfig.dcmFlipType == DcmConfig.HorizontalType) {
                    updateStraightLine(-offsetX, offsetY);
                } else if (DcmConfig.dcmFlipType == DcmConfig.VerticalType) {
                    updateStraightLine(offsetX, -offsetY);
                } else if (DcmConfig.dcmFlipType == DcmConfig.HVType) {
                    updateStraightLine(-offsetX, -offsetY);
                } else {
                    updateStraightLine(offsetX, offsetY);
                }
            } else if (Constant.IS_HIGH_LIGHT) {
                //有高亮点的时候操作画线属性
                updateStraightLine(formatX, formatY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            PhotoUtils.endX = formatX;
            PhotoUtils.endY = formatY;
            // The same test as during the move decides between a drawn line and a tap: an accepted
            // segment is stored, anything else is treated as a selection tap.
            if (DrawUtils.formatLinePoint(attacher.getImageView().getContext(), PhotoUtils.startX, PhotoUtils.startY, formatX, formatY)) {
                //防止没有开始画线就抬起手指，防止空指针异常
                if (DrawCache.listHashMap.get(DrawCache.currentImageRawKey) == null) {
                    DrawCache.listHashMap.put(DrawCache.currentImageRawKey, new ArrayList<StraightLine>());
                }
                // While a line is highlighted the gesture edited it in place, so no new line is
                // added.
                if (!Constant.IS_HIGH_LIGHT) {
                    DrawCache.listHashMap.get(DrawCache.currentImageRawKey).add(new StraightLine(PhotoUtils.startX, PhotoUtils.startY, formatX, formatY, 0.0F));
                }
            } else {
                //选线某项变高亮
                selectStraightLine(DrawCache.currentImageRawKey, attacher);
            }

            //重置status,使下次的状态归零
            PhotoUtils.resetStatus(DrawCache.listHashMap.get(DrawCache.currentImageRawKey));
            // Clears the preview so it is not drawn after the finger lifts.
            DrawCache.reseCurrentLine();
        }


    }

    /**
     * Stores 1, 2, -1 or 0 in HIGH_LIGHT_POSITION; only 0 calls initAttacher.
     */
    private static void checkStraightPoint(float formatX, float formatY, PhotoViewAttacher attacher) {
        Constant.HIGH_LIGHT_POSITION = getStraightLine(formatX, formatY, attacher);
        if (Constant.HIGH_LIGHT_POSITION == 0) {
            PhotoUtils.initAttacher();
        }
    }

    /**
     * Distances are cut to whole numbers before comparing. An end wins over the body, and the
     * start end wins a tie. For example, with a range of 20, a press 5 from the start and 30 from
     * the end returns 1, while a press 40 from both ends but 10 from the segment returns -1.
     * Returns 0 when no line is highlighted.
     */
    private static int getStraightLine(float formatX, float formatY, PhotoViewAttacher attacher) {
        // The press radius is converted through the support matrix so it can be compared with
        // image-space distances.
        float selectRange = MatrixUtils.formatMatrixOffset(PhotoUtils.selectPointRange, attacher.getSupportMatrix());
        if (Constant.straightLine != null) {
            int startDistance = (int) CaculateUtils.pointToPoint(Constant.straightLine.startX, Constant.straightLine.startY, formatX, formatY);
            int endDistance = (int) CaculateUtils.pointToPoint(Constant.straightLine.endX, Constant.straightLine.endY, formatX, formatY);
            int lineDistance = (int) CaculateUtils.pointToLine(Constant.straightLine.startX, Constant.straightLine.startY, Constant.straightLine.endX, Constant.straightLine.endY, formatX, formatY);
            if (startDistance <= endDistance && startDistance <= selectRange) {
                return 1;
            } else if (endDistance <= startDistance && endDistance <= selectRange) {
                return 2;
            } else if (lineDistance < selectRange) {
                //点在画线上
                return -1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Removes the entry at HIGH_LIGHT_INDEX, changes it and reinserts it at the same index, so
     * drawing order is kept. Position 1 or 2 sets that end to the given point, while -1 adds the
     * values to both ends as an offset.
     */
    private static void updateStraightLine(float formatX, float formatY) {
        if (Constant.straightLine != null) {
            int size = DrawCache.listHashMap.get(DrawCache.currentImageRawKey).size();
            if (Constant.HIGH_LIGHT_INDEX > size - 1) {
                return;
            }
            LogUtils.d(TAG, "Constant.straightLine " + Constant.straightLine);
            DrawCache.listHashMap.get(DrawCache.currentImageRawKey).remove(Constant.HIGH_LIGHT_INDEX);
            Constant.straightLine.setStatus(1.0f);
            if (Constant.HIGH_LIGHT_POSITION == 1) {
                Constant.straightLine.setStartX(formatX);
                Constant.straightLine.setStartY(formatY);
            } else if (Constant.HIGH_LIGHT_POSITION == 2) {
                Constant.straightLine.setEndX(formatX);
                Constant.straightLine.setEndY(formatY);
            } else if (Constant.HIGH_LIGHT_POSITION == -1) {
                Constant.straightLine.setStartX(Constant.straightLine.startX + formatX);
                Constant.straightLine.setStartY(Constant.straightLine.startY + formatY);
                Constant.straightLine.setEndX(Constant.straightLine.endX + formatX);
                Constant.straightLine.setEndY(Constant.straightLine.endY + formatY);
            }
            DrawCache.listHashMap.get(DrawCache.currentImageRawKey).add(Constant.HIGH_LIGHT_INDEX, Constant.straightLine);

        }
    }



    /**
     * Picks the line whose distance from the release point is smallest, as long as it is below the
     * converted select range. Comparison is strict, so ties keep the earlier index. For example,
     * with a range of 30 and distances 12 and 8, index 1 is chosen. selectPosition starting at 0
     * is only used when some line beat the range, since distance otherwise stays equal to
     * lineDistance.
     */
    private static void selectStraightLine(String imgPath, PhotoViewAttacher attacher) {
        ArrayList<StraightLine> lineList = DrawCache.listHashMap.get(imgPath);
        int selectPosition = 0;
        float lineDistance = MatrixUtils.formatMatrixOffset(PhotoUtils.selectLineRange, attacher.getSupportMatrix());

        if (lineList != null) {
            float distance = lineDistance;
            for (int i = 0; i < lineList.size(); i++) {
                float tempDistance = (float) CaculateUtils.pointToLine(lineList.get(i).startX, lineList.get(i).startY, lineList.get(i).endX, lineList.get(i).endY, PhotoUtils.endX, PhotoUtils.endY);
                if (tempDistance < distance) {
                    distance = tempDistance;
                    selectPosition = i;
                }
            }

            // The old highlight is cleared even when this tap selects nothing.
            if (Constant.straightLine != null) {
                //取消上一次的高亮
                Constant.straightLine.setStatus(0f);
            }

            if (distance < lineDistance) {
                if (attacher.getOnDrawCleanListener() != null) {
                    // The new highlight is a copy built from the stored line's coordinates.
                    Constant.straightLine = new StraightLine(lineList.get(selectPosition).startX, lineList.get(selectPosition).startY, lineList.get(selectPosition).endX, lineList.get(selectPosition).endY);
                    attacher.getOnDrawCleanListener().selectHighLight(selectPosition);
                }
            }
        }
    }

}
