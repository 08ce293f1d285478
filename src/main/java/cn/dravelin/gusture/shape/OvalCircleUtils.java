/*
 * Turns touch events into oval annotations on the current image, working in image coordinates
 * obtained through the attacher's support matrix. ACTION_DOWN stores the start point and tests the
 * touch against the bounding box of the selected oval in Constant.ovalCircle. The result, kept in
 * Constant.HIGH_LIGHT_POSITION, decides whether ACTION_MOVE previews a new oval, drags one corner
 * or moves the whole oval. ACTION_UP either stores a new oval in the current image's list in
 * DrawCache.ovalCircleHashMap or, when DrawUtils.formatRectangularPoint fails, selects the nearest
 * stored oval. All state lives in static fields of Constant, PhotoUtils and DrawCache, so each
 * gesture depends on its own ACTION_DOWN having run first.
 */
package cn.dravelin.gusture.shape;

import android.view.MotionEvent;

import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.PhotoUtils;
import cn.dravelin.gusture.entity.OvalCircle;
import cn.dravelin.gusture.utils.CaculateUtils;
import cn.dravelin.gusture.utils.DcmConfig;
import cn.dravelin.gusture.utils.DrawCache;
import cn.dravelin.gusture.utils.DrawUtils;
import cn.dravelin.gusture.utils.MatrixUtils;
import cn.dravelin.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class OvalCircleUtils {

    /**
     * 圆
     */
    public static void drawOvalCircle(MotionEvent event, PhotoViewAttacher mAttacher) {
        // Raw view coordinates; both are mapped to image coordinates below, so stored ovals and
        // hit tests share one space.
        float x = event.getX();
        float y = event.getY();
        float pointX = MatrixUtils.formatMatrixX(x, mAttacher.getSupportMatrix());
        float pointY = MatrixUtils.formatMatrixY(y, mAttacher.getSupportMatrix());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            /*
             * 设置开始点
             */
            PhotoUtils.setStartValue(pointX, pointY);
            /*
             * 设置上一次move操作
             */
            PhotoUtils.initMoveValue(event);
            /*
             * 判断点击位置,是移动还是拖动
             */
            checkOvalCirclePoint(pointX, pointY, mAttacher);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            /*
             * 设置移动点
             */
            PhotoUtils.setEndValue(pointX, pointY);
            /*
             * 设置位移
             */
            PhotoUtils.initOffsetValue(event);
            // With no highlight, the finger draws a preview oval from the start point. With a
            // highlight, position -1 moves the whole oval by the per-event offset, and any other
            // position passes the absolute point so updateOvalCircle can place a corner there.
            if (!Constant.IS_HIGH_LIGHT) {
                /*
                 * 设置当前画圆
                 */
                DrawCache.setCurrentOvalCircle(PhotoUtils.startX, PhotoUtils.startY, pointX, pointY, 1);
            } else if (Constant.IS_HIGH_LIGHT && Constant.HIGH_LIGHT_POSITION == -1) {
                // The offset from PhotoUtils.initOffsetValue is converted into image units and
                // then negated on each mirrored axis: X for a horizontal flip, Y for a vertical
                // one, and both for HV. For example, a +4 X offset becomes -4 on a horizontally
                // flipped image.
                float tempOffsetX = MatrixUtils.formatOffsetMatrixX(PhotoUtils.offsetX, mAttacher.getSupportMatrix());
                float tempOffsetY = MatrixUtils.formatOffsetMatrixY(PhotoUtils.offsetY, mAttacher.getSupportMatrix());
                if (DcmConfig.dcmFlipType == DcmConfig.HorizontalType) {
                    tempOffsetX = -tempOffsetX;
                } else if (DcmConfig.dcmFlipType == DcmConfig.VerticalType) {
                    tempOffsetY = -tempOffsetY;
                } else if (DcmConfig.dcmFlipType == DcmConfig.HVType) {
                    tempOffsetX = -tempOffsetX;
                    tempOffsetY = -tempOffsetY;
                }
                updateOvalCircle(tempOffsetX, tempOffsetY);
            } else if (Constant.IS_HIGH_LIGHT) {
                updateOvalCircle(pointX, pointY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            PhotoUtils.setEndValue(pointX, pointY);
            // A passing check counts the gesture as drawing; a failing one is handled as a tap
            // that tries to select an existing oval near the end point.
            if (DrawUtils.formatRectangularPoint(mAttacher.getImageView().getContext(), PhotoUtils.startX, PhotoUtils.startY, pointX, pointY)) {
                if (DrawCache.ovalCircleHashMap.get(DrawCache.currentImageRawKey) == null) {
                    DrawCache.ovalCircleHashMap.put(DrawCache.currentImageRawKey, new ArrayList<OvalCircle>());
                }
                // While an oval is highlighted, its edits were already written into the list
                // during ACTION_MOVE, so no new oval is added.
                if (!Constant.IS_HIGH_LIGHT) {
                    DrawCache.ovalCircleHashMap.get(DrawCache.currentImageRawKey).add(new OvalCircle(PhotoUtils.startX, PhotoUtils.startY, pointX, pointY, 0.0f));
                }
            } else {
                /*
                    选择圆
                 */
                selectOvalCircle(DrawCache.currentImageRawKey, mAttacher);
            }
            // On the select branch, the list may still be absent for this image, so resetStatus
            // can receive null here.
            PhotoUtils.resetStatus(DrawCache.ovalCircleHashMap.get(DrawCache.currentImageRawKey));
            DrawCache.reseCurrentOvalCircle();
        }
    }

    /**
     * Changes the coordinates of Constant.ovalCircle and puts it back at
     * Constant.HIGH_LIGHT_INDEX, removing and reinserting so the list order is kept. Position 1
     * sets the start corner, 3 sets the end corner, and 2 and 4 set the mixed corners; for
     * example, position 2 with point (60,5) turns (10,10)-(50,40) into (10,5)-(60,40). Position 0
     * leaves the coordinates unchanged.
     */
    private static void updateOvalCircle(float currentX, float currentY) {
        if (Constant.ovalCircle == null) {
            return;
        }
        // Requires a list for the current image. An index past its end, such as 3 in a list of
        // size 3, stops the update before anything is removed.
        int size = DrawCache.ovalCircleHashMap.get(DrawCache.currentImageRawKey).size();
        if (Constant.HIGH_LIGHT_INDEX > size - 1) {
            return;
        }
        DrawCache.ovalCircleHashMap.get(DrawCache.currentImageRawKey).remove(Constant.HIGH_LIGHT_INDEX);
        Constant.ovalCircle.setStatus(1.0f);
        if (Constant.HIGH_LIGHT_POSITION == 1) {
            Constant.ovalCircle.setStartX(currentX);
            Constant.ovalCircle.setStartY(currentY);
        } else if (Constant.HIGH_LIGHT_POSITION == 2) {
            Constant.ovalCircle.setEndX(currentX);
            Constant.ovalCircle.setStartY(currentY);
        } else if (Constant.HIGH_LIGHT_POSITION == 3) {
            Constant.ovalCircle.setEndX(currentX);
            Constant.ovalCircle.setEndY(currentY);
        } else if (Constant.HIGH_LIGHT_POSITION == 4) {
            Constant.ovalCircle.setStartX(currentX);
            Constant.ovalCircle.setEndY(currentY);
        } else if (Constant.HIGH_LIGHT_POSITION == -1) {
            // Position -1 shifts both corners by the same offset and keeps the size; an offset of
            // (3,-2) moves (10,10)-(50,40) to (13,8)-(53,38).
            Constant.ovalCircle.setStartX(Constant.ovalCircle.startX + currentX);
            Constant.ovalCircle.setStartY(Constant.ovalCircle.startY + currentY);
            Constant.ovalCircle.setEndX(Constant.ovalCircle.endX + currentX);
            Constant.ovalCircle.setEndY(Constant.ovalCircle.endY + currentY);
        }
        // After this insert, the list entry and Constant.ovalCircle are the same instance, so
        // later edits show in the list.
        DrawCache.ovalCircleHashMap.get(DrawCache.currentImageRawKey).add(Constant.HIGH_LIGHT_INDEX, Constant.ovalCircle);
    }

    /**
     * The code written to Constant.HIGH_LIGHT_POSITION selects the ACTION_MOVE branch for the rest
     * of the gesture; a miss (0) also calls PhotoUtils.initAttacher.
     */
    private static void checkOvalCirclePoint(float pointX, float pointY, PhotoViewAttacher mAttacher) {
        /*
            判断当前悬停是否在圆选框内或者边缘
         */
        Constant.HIGH_LIGHT_POSITION = getOvalCircle(pointX, pointY, mAttacher);
        if (Constant.HIGH_LIGHT_POSITION == 0) {
            PhotoUtils.initAttacher();
        }
    }

    /**
     * The point range is converted into image units before comparing. Corner distances are
     * truncated to int, so 3.9 counts as 3. On a tie the earlier corner wins. Results are 1 near
     * the start corner, 2 near (end x, start y), 3 near the end corner, 4 near (start x, end y), -1
     * strictly within range of an edge, and 0 otherwise, including when no oval is selected.
     */
    private static int getOvalCircle(float currentX, float currentY, PhotoViewAttacher mAttacher) {
        // The hit test uses the box spanned by the start and end corners, not the curve of the
        // oval, so a touch near a box side far from the curve still returns -1. For example, with
        // dis 20 and corner distances 15, 30, 40 and 35, the start corner gives 1.
        float dis = MatrixUtils.formatMatrixOffset(PhotoUtils.selectPointRange, mAttacher.getSupportMatrix());
        if (Constant.ovalCircle != null) {
            int mTLDis = (int) CaculateUtils.pointToPoint(Constant.ovalCircle.startX, Constant.ovalCircle.startY, currentX, currentY);
            int mTRDis = (int) CaculateUtils.pointToPoint(Constant.ovalCircle.endX, Constant.ovalCircle.startY, currentX, currentY);
            int mBRDis = (int) CaculateUtils.pointToPoint(Constant.ovalCircle.endX, Constant.ovalCircle.endY, currentX, currentY);
            int mBLDis = (int) CaculateUtils.pointToPoint(Constant.ovalCircle.startX, Constant.ovalCircle.endY, currentX, currentY);
            float mTDis = (float) CaculateUtils.pointToLine(Constant.ovalCircle.startX, Constant.ovalCircle.startY, Constant.ovalCircle.endX, Constant.ovalCircle.startY, currentX, currentY);
            float mLDis = (float) CaculateUtils.pointToLine(Constant.ovalCircle.startX, Constant.ovalCircle.startY, Constant.ovalCircle.startX, Constant.ovalCircle.endY, currentX, currentY);
            float mBDis = (float) CaculateUtils.pointToLine(Constant.ovalCircle.startX, Constant.ovalCircle.endY, Constant.ovalCircle.endX, Constant.ovalCircle.endY, currentX, currentY);
            float mRDis = (float) CaculateUtils.pointToLine(Constant.ovalCircle.endX, Constant.ovalCircle.startY, Constant.ovalCircle.endX, Constant.ovalCircle.endY, currentX, currentY);
            if (mTLDis <= mTRDis && mTLDis <= mBRDis && mTLDis <= mBLDis && mTLDis <= dis) {
                return 1;
            } else if (mTRDis <= mTLDis && mTRDis <= mBRDis && mTRDis <= mBLDis && mTRDis <= dis) {
                return 2;
            } else if (mBRDis <= mTLDis && mBRDis <= mTRDis && mBRDis <= mBLDis && mBRDis <= dis) {
                return 3;
            } else if (mBLDis <= mTLDis && mBLDis <= mTRDis && mBLDis <= mBRDis && mBLDis <= dis) {
                return 4;
            } else if (mTDis < dis || mLDis < dis || mBDis < dis || mRDis < dis) {
                return -1;
            }
            return 0;
        }
        return 0;
    }

    /*
        选择圆
     */
    private static void selectOvalCircle(String currentImageKey, PhotoViewAttacher mAttacher) {
        // Picks the stored oval whose nearest box side is closest to the gesture's end point,
        // counting only sides closer than lineRange. A tie never replaces the best, so the earlier
        // index wins.
        ArrayList<OvalCircle> selectOvalCircles = DrawCache.ovalCircleHashMap.get(currentImageKey);
        float lineRange = MatrixUtils.formatMatrixOffset(PhotoUtils.selectLineRange, mAttacher.getSupportMatrix());
        float maxDis = lineRange;
        int position = 0;
        if (selectOvalCircles != null) {
            for (int i = 0; i < selectOvalCircles.size(); i++) {
                float mTDis = (float) CaculateUtils.pointToLine(selectOvalCircles.get(i).startX, selectOvalCircles.get(i).startY,
                        selectOvalCircles.get(i).endX, selectOvalCircles.get(i).startY, PhotoUtils.endX, PhotoUtils.endY);
                float mLDis = (float) CaculateUtils.pointToLine(selectOvalCircles.get(i).startX, selectOvalCircles.get(i).startY,
                        selectOvalCircles.get(i).startX, selectOvalCircles.get(i).endY, PhotoUtils.endX, PhotoUtils.endY);
                float mBDis = (float) CaculateUtils.pointToLine(selectOvalCircles.get(i).startX, selectOvalCircles.get(i).endY,
                        selectOvalCircles.get(i).endX, selectOvalCircles.get(i).endY, PhotoUtils.endX, PhotoUtils.endY);
                float mRDis = (float) CaculateUtils.pointToLine(selectOvalCircles.get(i).endX, selectOvalCircles.get(i).startY,
                        selectOvalCircles.get(i).endX, selectOvalCircles.get(i).endY, PhotoUtils.endX, PhotoUtils.endY);
                // Each oval is reduced to its nearest side. With top 8, left 5, bottom 12 and
                // right 30, the pair minima are 5 and 12; the check against maxDis 20 passes, and
                // maxDis becomes 5 with position i.
                if (!(mTDis < mLDis)) {
                    mTDis = mLDis;
                }
                if (!(mBDis < mRDis)) {
                    mBDis = mRDis;
                }
                if (!(mTDis < maxDis || mBDis < maxDis)) {
                    continue;
                }
                if (!(mTDis < mBDis)) {
                    mTDis = mBDis;
                }
                maxDis = mTDis;
                position = i;
            }
            // The previous selection gets status 2.0f whether or not a new oval is found below.
            if (Constant.ovalCircle != null) {
                Constant.ovalCircle.setStatus(2.0f);
            }
            // A match is known from maxDis dropping below lineRange, not from position, which
            // starts at 0. Constant.ovalCircle becomes a new OvalCircle built from the entry's
            // coordinates, and the listener receives its index.
            if (maxDis < lineRange && mAttacher.getOnDrawCleanListener() != null) {
                Constant.ovalCircle = new OvalCircle(selectOvalCircles.get(position).startX, selectOvalCircles.get(position).startY,
                        selectOvalCircles.get(position).endX, selectOvalCircles.get(position).endY);
                mAttacher.getOnDrawCleanListener().selectHighLight(position);
            }
        }
    }

}
