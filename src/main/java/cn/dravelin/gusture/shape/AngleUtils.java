/*
 * Turns touch events on a zoomable image into angle measurements: three points (start, vertex,
 * end) placed in image coordinates over several gestures, plus an arc around the vertex.
 * Constant.AngleCount drives placement: 1 while the first arm is dragged, 2 while the end point is
 * placed, and 3 once complete, at which point the angle and its arc are stored and the count
 * returns to 1. DrawCache keeps per-image lists in angleHashMap and ovalHashMap that are parallel,
 * so index i in one matches index i in the other. A press near the selected angle (Constant.angle)
 * instead moves one vertex or shifts the whole angle, editing both lists at the same index.
 */
package cn.dravelin.gusture.shape;

import android.view.MotionEvent;

import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.PhotoUtils;
import cn.dravelin.gusture.entity.Angle;
import cn.dravelin.gusture.entity.AngleRectF;
import cn.dravelin.gusture.entity.RectFx;
import cn.dravelin.gusture.utils.CaculateUtils;
import cn.dravelin.gusture.utils.DcmConfig;
import cn.dravelin.gusture.utils.DrawCache;
import cn.dravelin.gusture.utils.DrawUtils;
import cn.dravelin.gusture.utils.MatrixUtils;
import cn.dravelin.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class AngleUtils {

	public static void drawAngle(MotionEvent event,
			PhotoViewAttacher photoViewAttacher) {
		float x = event.getX();
		float y = event.getY();
		// Touch coordinates are mapped through the support matrix so that stored points are in the
		// image's coordinate space rather than the view's.
		x = MatrixUtils.formatMatrixX(x, photoViewAttacher.getSupportMatrix());
		y = MatrixUtils.formatMatrixY(y, photoViewAttacher.getSupportMatrix());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			PhotoUtils.setStartValue(x, y);
			PhotoUtils.initMoveValue(event);
			// Records which part of the selected angle the press hit, and the MOVE branches below
			// read this from HIGH_LIGHT_POSITION.
			checkAnglePosition(x, y, photoViewAttacher);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			PhotoUtils.setEndValue(x, y);
			PhotoUtils.initOffsetValue(event);
			// While the first arm is being drawn, the start stays at the press point and the
			// vertex follows the finger, but only while formatLinePoint accepts the segment from
			// the press to here.
			if (!Constant.IS_HIGH_LIGHT
					&& DrawUtils.formatLinePoint(
							photoViewAttacher.getImageView().getContext(),
							PhotoUtils.startX, PhotoUtils.startY, x, y)
					&& Constant.AngleCount == 1) {
				DrawCache.currentAngle.setStartX(PhotoUtils.startX);
				DrawCache.currentAngle.setStartY(PhotoUtils.startY);
				DrawCache.currentAngle.setMiddleX(x);
				DrawCache.currentAngle.setMiddleY(y);
			} else if (Constant.AngleCount == 2) {
				// In the second stage the arm from the vertex follows the finger to the end point.
				DrawCache.currentAngle.setEndX(x);
				DrawCache.currentAngle.setEndY(y);
			} else if (Constant.IS_HIGH_LIGHT && Constant.AngleCount == 1
					&& Constant.HIGH_LIGHT_POSITION == -1) {
				// Position -1 means the press hit an arm rather than a vertex, so the whole angle
				// is translated by the per-move offset instead of being set to x, y.
				float offsetX = MatrixUtils.formatOffsetMatrixX(
						PhotoUtils.offsetX, photoViewAttacher.getSupportMatrix());
				float offsetY = MatrixUtils.formatOffsetMatrixY(
						PhotoUtils.offsetY, photoViewAttacher.getSupportMatrix());
				// The offset is mirrored on each flipped axis; for example, an offset of (5, 3)
				// becomes (-5, 3) for a horizontal flip and (-5, -3) for HVType.
				if (DcmConfig.dcmFlipType == DcmConfig.HorizontalType) {
					offsetX = -offsetX;
				} else if (DcmConfig.dcmFlipType == DcmConfig.VerticalType) {
					offsetY = -offsetY;
				} else if (DcmConfig.dcmFlipType == DcmConfig.HVType) {
					offsetX = -offsetX;
					offsetY = -offsetY;
				}
				updateAngleLine(offsetX, offsetY);
				updateAngleRadius();
			} else if (Constant.IS_HIGH_LIGHT && Constant.AngleCount == 1) {// 改变两端坐标
				updateAngleLine(x, y);
				updateAngleRadius();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			PhotoUtils.setEndValue(x, y);
			// Lifting the finger after a valid first arm fixes that arm and moves on to the
			// end-point stage.
			if (!Constant.IS_HIGH_LIGHT
					&& DrawUtils.formatLinePoint(
							photoViewAttacher.getImageView().getContext(),
							PhotoUtils.startX, PhotoUtils.startY, x, y)
					&& Constant.AngleCount == 1) {
				DrawCache.setCurrentAngleLine(PhotoUtils.startX,
						PhotoUtils.startY, x, y);
				Constant.AngleCount = 2;
			} else if (!Constant.IS_HIGH_LIGHT && Constant.AngleCount == 2) {
				DrawCache.setCurrentAngleEndPonit(x, y);
				Constant.AngleCount = 3;
				// The finished angle is stored as a new Angle object, separate from the
				// in-progress one, and the image's list is created on first use.
				if (null == DrawCache.angleHashMap
						.get(DrawCache.currentImageRawKey)) {
					DrawCache.angleHashMap.put(DrawCache.currentImageRawKey,
							new ArrayList<Angle>());
				}
				DrawCache.angleHashMap
						.get(DrawCache.currentImageRawKey)
						.add(new Angle(DrawCache.getCurrentAngle().getStartX(),
								DrawCache.getCurrentAngle().getStartY(),
								DrawCache.getCurrentAngle().getMiddleX(),
								DrawCache.getCurrentAngle().getMiddleY(),
								DrawCache.getCurrentAngle().getEndX(),
								DrawCache.getCurrentAngle().getEndY(), 0));
			} else if (!DrawUtils.formatLinePoint(
					photoViewAttacher.getImageView().getContext(),
					PhotoUtils.startX, PhotoUtils.startY, x, y)
					&& Constant.AngleCount == 1) {
				// A release that fails formatLinePoint during the first stage is treated as a tap
				// that may select an existing angle.
				selectAngleLine(DrawCache.currentImageRawKey, photoViewAttacher);
			}
			// Count 3 is set just above, so the arc is appended in the same release as its angle,
			// which keeps the two per-image lists aligned by index.
			if (Constant.AngleCount == 3) {
				float centreX = DrawCache.getCurrentAngle().middleX;
				float centreY = DrawCache.getCurrentAngle().middleY;
				Angle ang=DrawCache.getCurrentAngle();
				float startAngle = CaculateUtils.getAngle(ang.startX,
						ang.startY, ang.middleX, ang.middleY);
				float endAngle = CaculateUtils.getAngle(ang.endX, ang.endY,
						ang.middleX, ang.middleY);
				// getRealAngle adjusts the start ray's angle using the end ray's angle, and the
				// sweep is computed from the whole angle; both describe the arc drawn at the
				// vertex.
				Float sweepAngle = CaculateUtils
						.CaculateSweepAngle(DrawCache.getCurrentAngle());
				startAngle = CaculateUtils.getRealAngle(startAngle, endAngle);
				if (null == DrawCache.ovalHashMap
						.get(DrawCache.currentImageRawKey)) {
					DrawCache.ovalHashMap.put(DrawCache.currentImageRawKey,
							new ArrayList<AngleRectF>());
				}
				// The arc's bounds are a square of side 2 * RADIUS centred on the vertex; for
				// example, a vertex at (100, 50) with RADIUS 30 gives (70, 20, 130, 80).
				DrawCache.ovalHashMap.get(DrawCache.currentImageRawKey).add(
						new AngleRectF(new RectFx(centreX - Constant.RADIUS,
								centreY - Constant.RADIUS, centreX
										+ Constant.RADIUS, centreY
										+ Constant.RADIUS), startAngle,
								sweepAngle));
				// Clearing the in-progress angle and returning the count to 1 makes the next
				// gesture start a new angle.
				DrawCache.reseCurrentAngle();
				Constant.AngleCount = 1;
			}
			PhotoUtils.resetStatus(DrawCache.angleHashMap
					.get(DrawCache.currentImageRawKey));

		}
	}

	/**
	 * 判断是否有更改的角度线
	 * 
	 * @param x
	 * @param y
	 * @param photoViewAttacher
	 */
	private static void checkAnglePosition(float x, float y,
			PhotoViewAttacher photoViewAttacher) {
		// Zero means the press missed the selected angle, and initAttacher is called only in that
		// case.
		Constant.HIGH_LIGHT_POSITION = getAngleLine(x, y, photoViewAttacher);
		if (Constant.HIGH_LIGHT_POSITION == 0) {
			PhotoUtils.initAttacher();
		}
	}

	/**
	 * 更新角度线段根据滑动事件
	 * 
	 * @param x
	 * @param y
	 */
	private static void updateAngleLine(float x, float y) {
		// The entry at HIGH_LIGHT_INDEX is removed and Constant.angle is reinserted at the same
		// index, which keeps its place in the parallel lists; from then on the list holds
		// Constant.angle itself.
		if (Constant.angle != null) {
			int size = DrawCache.angleHashMap.get(DrawCache.currentImageRawKey)
					.size();
			// An index past the end, such as 3 in a list of size 3, would make remove throw, so
			// the update is skipped.
			if (Constant.HIGH_LIGHT_INDEX > size - 1) {
				return;
			}
			DrawCache.angleHashMap.get(DrawCache.currentImageRawKey).remove(
					Constant.HIGH_LIGHT_INDEX);
			Constant.angle.setStatus(1);
			if (Constant.HIGH_LIGHT_POSITION == 1) {
				Constant.angle.setStartX(x);
				Constant.angle.setStartY(y);
			} else if (Constant.HIGH_LIGHT_POSITION == 2) {
				Constant.angle.setMiddleX(x);
				Constant.angle.setMiddleY(y);
			} else if (Constant.HIGH_LIGHT_POSITION == 3) {
				Constant.angle.setEndX(x);
				Constant.angle.setEndY(y);
			} else if (Constant.HIGH_LIGHT_POSITION == -1) {
				// Here x and y are offsets rather than positions, so every vertex shifts by the
				// same amount.
				Constant.angle.setStartX(Constant.angle.startX + x);
				Constant.angle.setStartY(Constant.angle.startY + y);
				Constant.angle.setMiddleX(Constant.angle.middleX + x);
				Constant.angle.setMiddleY(Constant.angle.middleY + y);
				Constant.angle.setEndX(Constant.angle.endX + x);
				Constant.angle.setEndY(Constant.angle.endY + y);
			}
			DrawCache.angleHashMap.get(DrawCache.currentImageRawKey).add(
					Constant.HIGH_LIGHT_INDEX, Constant.angle);
		}
	}

	/**
	 * Rebuilds the selected arc from the edited Constant.angle using the same calculations as a
	 * newly finished angle, then puts it back at HIGH_LIGHT_INDEX in the arc list.
	 */
	private static void updateAngleRadius() {
		if (Constant.angleRectF != null && Constant.angle != null) {
			int size = DrawCache.ovalHashMap.get(DrawCache.currentImageRawKey)
					.size();
			if (Constant.HIGH_LIGHT_INDEX > size - 1) {
				return;
			}
			DrawCache.ovalHashMap.get(DrawCache.currentImageRawKey).remove(
					Constant.HIGH_LIGHT_INDEX);
			float startAngle = CaculateUtils.getAngle(Constant.angle.startX,
					Constant.angle.startY, Constant.angle.middleX,
					Constant.angle.middleY);
			float endAngle = CaculateUtils.getAngle(Constant.angle.endX,
					Constant.angle.endY, Constant.angle.middleX,
					Constant.angle.middleY);
			Float sweepAngle = CaculateUtils.CaculateSweepAngle(Constant.angle);
			startAngle = CaculateUtils.getRealAngle(startAngle, endAngle);
			Constant.angleRectF.setRectF(new RectFx(Constant.angle.middleX
					- Constant.RADIUS, Constant.angle.middleY - Constant.RADIUS,
					Constant.angle.middleX + Constant.RADIUS,
					Constant.angle.middleY + Constant.RADIUS));
			Constant.angleRectF.setStartAngle(startAngle);
			Constant.angleRectF.setSweepAngle(sweepAngle);
			DrawCache.ovalHashMap.get(DrawCache.currentImageRawKey).add(
					Constant.HIGH_LIGHT_INDEX, Constant.angleRectF);
		}
	}

	/**
	 * 选择角度线段
	 * 
	 * @param imageRawKey
	 * @param photoViewAttacher
	 */
	private static void selectAngleLine(String imageRawKey,
			PhotoViewAttacher photoViewAttacher) {
		// The release point PhotoUtils.endX/endY is measured against both arms of every stored
		// angle, and the angle whose nearer arm is closest and within range is chosen.
		ArrayList<Angle> _angleList = DrawCache.angleHashMap.get(imageRawKey);
		ArrayList<AngleRectF> _ovalList = DrawCache.ovalHashMap.get(imageRawKey);
		float highLightDistance = MatrixUtils.formatMatrixOffset(
				PhotoUtils.selectLineRange, photoViewAttacher.getSupportMatrix());
		// The best distance starts at the range, so only arms strictly closer can win; for
		// example, with range 20, arms at 15 and 30 pick angle 0 at 15, then arms at 25 and 8
		// switch the choice to angle 1 at 8.
		int tem = 0;
		float old = highLightDistance;
		if (_angleList != null && _ovalList != null) {
			for (int i = 0; i < _angleList.size(); i++) {
				float startDistance = (float) CaculateUtils.pointToLine(
						_angleList.get(i).startX, _angleList.get(i).startY,
						_angleList.get(i).middleX, _angleList.get(i).middleY,
						PhotoUtils.endX, PhotoUtils.endY);
				float endDistance = (float) CaculateUtils.pointToLine(
						_angleList.get(i).middleX, _angleList.get(i).middleY,
						_angleList.get(i).endX, _angleList.get(i).endY,
						PhotoUtils.endX, PhotoUtils.endY);
				if (startDistance < old || endDistance < old) {
					// The nearer of the two arms becomes this angle's distance.
					if (!(startDistance < endDistance)) {
						startDistance = endDistance;
					}
					tem = i;
					old = startDistance;
				}
			}
			// The previous selection is reset to status 0 before any new choice, even if nothing
			// is hit.
			if(Constant.angle!=null){
				Constant.angle.setStatus(0);
			}
			// A best distance below the range means a hit; the angle and its arc are copied from
			// index tem of the parallel lists, and the listener is given that index.
			if (old < highLightDistance
					&& photoViewAttacher.getOnDrawCleanListener() != null) {
				Constant.angle = new Angle(_angleList.get(tem).startX,
						_angleList.get(tem).startY, _angleList.get(tem).middleX,
						_angleList.get(tem).middleY, _angleList.get(tem).endX,
						_angleList.get(tem).endY);
				
				Constant.angleRectF = new AngleRectF(_ovalList.get(tem)
						.getRectF(),_ovalList.get(tem).getStartAngle(),_ovalList.get(tem).getSweepAngle());
				photoViewAttacher.getOnDrawCleanListener().selectHighLight(tem);
			}
		}
	}

	/**
	 * 获取角度线段位置
	 * 
	 * @param x
	 * @param y
	 * @param photoViewAttacher
	 */
	private static int getAngleLine(float x, float y,
			PhotoViewAttacher photoViewAttacher) {
		// Returns 1, 2 or 3 when the start, vertex or end of Constant.angle is nearest and within
		// range, -1 when no vertex qualifies but an arm is closer than the range, and 0 otherwise
		// or when nothing is selected.
		int result = 0;
		float highLightDistance = MatrixUtils.formatMatrixOffset(
				PhotoUtils.selectPointRange, photoViewAttacher.getSupportMatrix());
		if (Constant.angle != null) {
			// Vertex distances are truncated to int and ties go to the earlier vertex; for
			// example, distances 5, 3 and 40 with range 10 give 2.
			int dis1 = (int) CaculateUtils.pointToPoint(Constant.angle.startX,
					Constant.angle.startY, x, y);
			int dis2 = (int) CaculateUtils.pointToPoint(Constant.angle.middleX,
					Constant.angle.middleY, x, y);
			int dis3 = (int) CaculateUtils.pointToPoint(Constant.angle.endX,
					Constant.angle.endY, x, y);
			float distance1 = (float) CaculateUtils.pointToLine(
					Constant.angle.startX, Constant.angle.startY,
					Constant.angle.middleX, Constant.angle.middleY, x, y);
			float distance2 = (float) CaculateUtils.pointToLine(
					Constant.angle.middleX, Constant.angle.middleY,
					Constant.angle.endX, Constant.angle.endY, x, y);
			if (dis1 <= dis2 && dis1 <= dis3 && dis1 <= highLightDistance) {
				result = 1;
			} else if (dis2 <= dis1 && dis2 <= dis3 && dis2 <= highLightDistance) {
				result = 2;
			} else if (dis3 <= dis1 && dis3 <= dis2 && dis3 <= highLightDistance) {
				result = 3;
			} else if (distance1 < highLightDistance
					|| distance2 < highLightDistance) {
				result = -1;
			}
		}
		return result;
	}

}
