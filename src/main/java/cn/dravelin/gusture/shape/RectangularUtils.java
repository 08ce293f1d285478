/*
 * Handles touch events for rectangle annotations in image coordinates derived from the attacher's
 * support matrix. ACTION_DOWN records the start point and classifies the touch against
 * Constant.rectangular as a corner, a side or a miss. ACTION_MOVE then either previews a new
 * rectangle or edits the highlighted one in place. ACTION_UP either appends a finished rectangle
 * to the current image's list in DrawCache.rectangularHashMap or, for a gesture that fails
 * DrawUtils.formatRectangularPoint, selects the nearest stored rectangle. State is shared through
 * static fields of Constant, PhotoUtils and DrawCache, so each gesture relies on its ACTION_DOWN
 * having run first.
 */
package cn.dravelin.gusture.shape;

import android.view.MotionEvent;

import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.PhotoUtils;
import cn.dravelin.gusture.entity.Rectangular;
import cn.dravelin.gusture.utils.CaculateUtils;
import cn.dravelin.gusture.utils.DcmConfig;
import cn.dravelin.gusture.utils.DrawCache;
import cn.dravelin.gusture.utils.DrawUtils;
import cn.dravelin.gusture.utils.MatrixUtils;
import cn.dravelin.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class RectangularUtils {

    /**
     * 矩形
     */
    public static void drawRectangular(MotionEvent event, PhotoViewAttacher mAttacher) {
        /*
         * 画矩形
         */
        float x = event.getX();
        float y = event.getY();
        // The screen point is mapped into image space; every stored rectangle and hit test below
        // works in that space.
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
            checkRectangularPosition(pointX, pointY, mAttacher);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            /*
             * 设置移动点
             */
            PhotoUtils.setEndValue(pointX, pointY);
            /*
             * 设置位移
             */
            PhotoUtils.initOffsetValue(event);
            if (!Constant.IS_HIGH_LIGHT) {
                // The rectangle preview is only updated while the start and current points pass
                // formatRectangularPoint, so a failing point leaves the last preview in place.
                if (DrawUtils.formatRectangularPoint(mAttacher.getImageView().getContext(), PhotoUtils.startX, PhotoUtils.startY, pointX, pointY)) {
                    /*
                     * 设置当前矩形
                     */
                    DrawCache.setCurrentRectangular(PhotoUtils.startX, PhotoUtils.startY, pointX, pointY);
                }
            } else if (Constant.IS_HIGH_LIGHT && Constant.HIGH_LIGHT_POSITION == -1) {
                // Per-event movement is converted into image units. A flipped display mirrors the
                // motion, so X is negated for a horizontal flip, Y for a vertical one, and both
                // for HV.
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
                updateRectangularLine(tempOffsetX, tempOffsetY);
            } else if (Constant.IS_HIGH_LIGHT) {
                // Corner drags pass the absolute point, which becomes the new corner rather than
                // an offset.
                updateRectangularLine(pointX, pointY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            PhotoUtils.setEndValue(pointX, pointY);
            // Passing means a drawing gesture; failing means a tap, answered by selecting a
            // rectangle near the end point.
            if (DrawUtils.formatRectangularPoint(mAttacher.getImageView().getContext(), PhotoUtils.startX, PhotoUtils.startY, pointX, pointY)) {
                if (DrawCache.rectangularHashMap.get(DrawCache.currentImageRawKey) == null) {
                    DrawCache.rectangularHashMap.put(DrawCache.currentImageRawKey, new ArrayList<Rectangular>());
                }
                // A highlighted rectangle was already updated in the list during ACTION_MOVE, so
                // only a fresh drawing is appended.
                if (!Constant.IS_HIGH_LIGHT) {
                    DrawCache.rectangularHashMap.get(DrawCache.currentImageRawKey).add(new Rectangular(PhotoUtils.startX, PhotoUtils.startY, pointX, pointY, 0.0f));
                }
            } else {
                /*
                    选择矩形框
                 */
                selectRectangularLine(DrawCache.currentImageRawKey, mAttacher);
            }
            // If the tap branch ran for an image without rectangles, the list is still absent and
            // null reaches resetStatus.
            PhotoUtils.resetStatus(DrawCache.rectangularHashMap.get(DrawCache.currentImageRawKey));
            DrawCache.reseCurrentRectangular();
        }
    }

    /**
     * The code written to Constant.HIGH_LIGHT_POSITION selects the ACTION_MOVE branch for the rest
     * of the gesture; 0 also triggers PhotoUtils.initAttacher.
     */
    private static void checkRectangularPosition(float pointX, float pointY, PhotoViewAttacher mAttacher) {
        /*
            判断当前悬停是否在矩形内或者边缘
         */
        Constant.HIGH_LIGHT_POSITION = getRectangular(pointX, pointY, mAttacher);
        if (Constant.HIGH_LIGHT_POSITION == 0) {
            PhotoUtils.initAttacher();
        }
    }

    /**
     * Edits the highlighted rectangle by taking it out of the current image's list at
     * Constant.HIGH_LIGHT_INDEX, changing Constant.rectangular, and putting that object back at
     * the same index. Positions 1 to 4 move one corner to the given point, -1 adds the point to
     * both corners as an offset, and 0 changes no coordinates. For example, position 4 with (2,70)
     * turns (10,10)-(50,40) into (2,10)-(50,70).
     */
    private static void updateRectangularLine(float currentX, float currentY) {
        if (Constant.rectangular == null) {
            return;
        }
        int lineSize = DrawCache.rectangularHashMap.get(DrawCache.currentImageRawKey).size();
        // The list for the current key must exist; an index at or past its size returns without
        // changes.
        if (Constant.HIGH_LIGHT_INDEX > (lineSize - 1)) {
            return;
        }
        DrawCache.rectangularHashMap.get(DrawCache.currentImageRawKey).remove(Constant.HIGH_LIGHT_INDEX);
        Constant.rectangular.setStatus(1.0f);
        if (Constant.HIGH_LIGHT_POSITION == 1) {
            Constant.rectangular.setStartX(currentX);
            Constant.rectangular.setStartY(currentY);
        } else if (Constant.HIGH_LIGHT_POSITION == 2) {
            Constant.rectangular.setEndX(currentX);
            Constant.rectangular.setStartY(currentY);
        } else if (Constant.HIGH_LIGHT_POSITION == 3) {
            Constant.rectangular.setEndX(currentX);
            Constant.rectangular.setEndY(currentY);
        } else if (Constant.HIGH_LIGHT_POSITION == 4) {
            Constant.rectangular.setStartX(currentX);
            Constant.rectangular.setEndY(currentY);
        } else if (Constant.HIGH_LIGHT_POSITION == -1) {
            // Translation keeps width and height: an offset of (-5,10) takes (10,10)-(50,40) to
            // (5,20)-(45,50).
            Constant.rectangular.setStartX(Constant.rectangular.startX + currentX);
            Constant.rectangular.setStartY(Constant.rectangular.startY + currentY);
            Constant.rectangular.setEndX(Constant.rectangular.endX + currentX);
            Constant.rectangular.setEndY(Constant.rectangular.endY + currentY);
        }
        // The list now holds Constant.rectangular itself, so later changes to it show in the list.
        DrawCache.rectangularHashMap.get(DrawCache.currentImageRawKey).add(Constant.HIGH_LIGHT_INDEX, Constant.rectangular);
    }

    /**
     * Returns 1, 2, 3 or 4 when the nearest corner of Constant.rectangular (start, end x with
     * start y, end, start x with end y) lies within the converted point range. It returns -1 when
     * the point is strictly within that range of a side, and 0 otherwise or with no selection.
     * Corner distances are truncated to int and ties go to the earlier corner: with range 20 and
     * distances 12.7, 12.2, 40 and 33, both small ones become 12 and 1 wins.
     */
    private static int getRectangular(float currentX, float currentY, PhotoViewAttacher mAttacher) {
        float dis = MatrixUtils.formatMatrixOffset(PhotoUtils.selectPointRange, mAttacher.getSupportMatrix());
        if (Constant.rectangular != null) {
            int mTLDis = (int) CaculateUtils.pointToPoint(Constant.rectangular.startX, Constant.rectangular.startY, currentX, currentY);
            int mTRDis = (int) CaculateUtils.pointToPoint(Constant.rectangular.endX, Constant.rectangular.startY, currentX, currentY);
            int mBRDis = (int) CaculateUtils.pointToPoint(Constant.rectangular.endX, Constant.rectangular.endY, currentX, currentY);
            int mBLDis = (int) CaculateUtils.pointToPoint(Constant.rectangular.startX, Constant.rectangular.endY, currentX, currentY);
            float mTDis = (float) CaculateUtils.pointToLine(Constant.rectangular.startX, Constant.rectangular.startY, Constant.rectangular.endX, Constant.rectangular.startY, currentX, currentY);
            float mLDis = (float) CaculateUtils.pointToLine(Constant.rectangular.startX, Constant.rectangular.startY, Constant.rectangular.startX, Constant.rectangular.endY, currentX, currentY);
            float mBDis = (float) CaculateUtils.pointToLine(Constant.rectangular.startX, Constant.rectangular.endY, Constant.rectangular.endX, Constant.rectangular.endY, currentX, currentY);
            float mRDis = (float) CaculateUtils.pointToLine(Constant.rectangular.endX, Constant.rectangular.startY, Constant.rectangular.endX, Constant.rectangular.endY, currentX, currentY);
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
        选择矩形框
     */
    private static void selectRectangularLine(String currentImageKey, PhotoViewAttacher mAttacher) {
        // Chooses the stored rectangle whose nearest side is closest to PhotoUtils' end point,
        // counting only sides strictly closer than the converted line range. An equal distance
        // never replaces the current best, so the lower index is kept.
        float lineRange = MatrixUtils.formatMatrixOffset(PhotoUtils.selectLineRange, mAttacher.getSupportMatrix());
        float maxDis = lineRange;
        int position = 0;
        ArrayList<Rectangular> selectRectangulars = DrawCache.rectangularHashMap.get(currentImageKey);
        if (selectRectangulars != null) {
            for (int i = 0; i < selectRectangulars.size(); i++) {
                float mTDis = (float) CaculateUtils.pointToLine(selectRectangulars.get(i).startX, selectRectangulars.get(i).startY,
                        selectRectangulars.get(i).endX, selectRectangulars.get(i).startY, PhotoUtils.endX, PhotoUtils.endY);
                float mLDis = (float) CaculateUtils.pointToLine(selectRectangulars.get(i).startX, selectRectangulars.get(i).startY,
                        selectRectangulars.get(i).startX, selectRectangulars.get(i).endY, PhotoUtils.endX, PhotoUtils.endY);
                float mBDis = (float) CaculateUtils.pointToLine(selectRectangulars.get(i).startX, selectRectangulars.get(i).endY,
                        selectRectangulars.get(i).endX, selectRectangulars.get(i).endY, PhotoUtils.endX, PhotoUtils.endY);
                float mRDis = (float) CaculateUtils.pointToLine(selectRectangulars.get(i).endX, selectRectangulars.get(i).startY,
                        selectRectangulars.get(i).endX, selectRectangulars.get(i).endY, PhotoUtils.endX, PhotoUtils.endY);
                // Each pair of sides is reduced to its minimum, and the rectangle is skipped when
                // neither minimum beats the best so far. For example, minima 9 and 4 against
                // maxDis 6 pass and set maxDis to 4.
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
            // The old selection is given status 0.0f here, while the oval code writes 2.0f in the
            // same place.
            if (Constant.rectangular != null) {
                Constant.rectangular.setStatus(0.0f);
            }
            // A match is known from maxDis dropping below lineRange, not from position, which
            // defaults to 0. The new Constant.rectangular copies the entry's coordinates, and the
            // listener receives its index.
            if (maxDis < lineRange && mAttacher.getOnDrawCleanListener() != null) {
                Constant.rectangular = new Rectangular(selectRectangulars.get(position).startX, selectRectangulars.get(position).startY,
                        selectRectangulars.get(position).endX, selectRectangulars.get(position).endY);
                mAttacher.getOnDrawCleanListener().selectHighLight(position);
            }
        }
    }

}
