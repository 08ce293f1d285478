/*
 * Handles touch events that place and move single points on an image, stored per image in
 * DrawCache.cirlePointHashMap. A release that is not near an existing point adds a new point at
 * the press position unless a point is highlighted, while a release near one selects the nearest
 * point into Constant.circlePoint and reports its index to the listener. When a press lands within
 * range of the highlighted point, later moves drag it and its list entry is replaced at the same
 * index. Distances are compared in image coordinates against selectLineRange converted through the
 * support matrix.
 */
package cn.dravelin.gusture.shape;

import android.view.MotionEvent;

import cn.dravelin.gusture.Constant;
import cn.dravelin.gusture.PhotoUtils;
import cn.dravelin.gusture.entity.CirclePoint;
import cn.dravelin.gusture.utils.DrawCache;
import cn.quaderex.utils.LogUtils;
import cn.dravelin.gusture.utils.MatrixUtils;
import cn.dravelin.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class CirclePointUtils {
	private static final String TAG = "CirclePointUtils";

	public static void drawCirclePoint(MotionEvent event,
			PhotoViewAttacher photoViewAttacher) {
		float x = event.getX();
		float y = event.getY();
		x = MatrixUtils.formatMatrixX(x, photoViewAttacher.getSupportMatrix());
		y = MatrixUtils.formatMatrixY(y, photoViewAttacher.getSupportMatrix());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			PhotoUtils.setStartValue(x, y);
			PhotoUtils.initMoveValue(event);
			// HIGH_LIGHT_POSITION becomes 1 only when the press lands within range of the selected
			// point.
			checkCirclePointPosition(x, y, photoViewAttacher);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			PhotoUtils.setEndValue(x, y);
			PhotoUtils.initOffsetValue(event);
			if (Constant.IS_HIGH_LIGHT
					|| isInCirclePoint(DrawCache.currentImageRawKey,
							photoViewAttacher)) { // 移动点
				if (Constant.IS_HIGH_LIGHT
						&& Constant.HIGH_LIGHT_POSITION == 1) {
					updateCirclePoint(x, y);
				}
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			PhotoUtils.setEndValue(x, y);
			// The check uses the release position stored just above, so a tap near an existing
			// point selects it instead of adding a second point there.
			if (!isInCirclePoint(DrawCache.currentImageRawKey, photoViewAttacher)) {// 画点
				if (null == DrawCache.cirlePointHashMap
						.get(DrawCache.currentImageRawKey)) {
					DrawCache.cirlePointHashMap.put(
							DrawCache.currentImageRawKey,
							new ArrayList<CirclePoint>());
				}
				// New points use the press position, not the release position.
				if (!Constant.IS_HIGH_LIGHT) {
					DrawCache.cirlePointHashMap
							.get(DrawCache.currentImageRawKey).add(
									new CirclePoint(PhotoUtils.startX,
											PhotoUtils.startY, 0));
				}
			} else {// 选点
				selectCirclePoint(DrawCache.currentImageRawKey,
						photoViewAttacher);
			}
			PhotoUtils.resetStatus(DrawCache.cirlePointHashMap
					.get(DrawCache.currentImageRawKey));
			DrawCache.reseCurrentCirclePoint();
		}
	}

	private static void checkCirclePointPosition(float x, float y,
			PhotoViewAttacher photoViewAttacher) {
		Constant.HIGH_LIGHT_POSITION = getCirclePoint(x, y, photoViewAttacher);
		if (Constant.HIGH_LIGHT_POSITION == 0) {
			PhotoUtils.initAttacher();
		}
	}

	/**
	 * 更新圆点
	 * 
	 * @param x
	 * @param y
	 */
	private static void updateCirclePoint(float x, float y) {
		// Moves the selected point by removing its entry and reinserting Constant.circlePoint at
		// HIGH_LIGHT_INDEX, which keeps the index the listener was given; an index past the end
		// skips the update.
		if (Constant.circlePoint != null) {
			int size = DrawCache.cirlePointHashMap
					.get(DrawCache.currentImageRawKey).size();
			if (Constant.HIGH_LIGHT_INDEX > size - 1) {
				return;
			}
			DrawCache.cirlePointHashMap.get(DrawCache.currentImageRawKey)
					.remove(Constant.HIGH_LIGHT_INDEX);
			Constant.circlePoint.setStatus(1);
			if (Constant.HIGH_LIGHT_POSITION == 1) {
				Constant.circlePoint.setPointX(x);
				Constant.circlePoint.setPointY(y);
			}
			DrawCache.cirlePointHashMap.get(DrawCache.currentImageRawKey).add(
					Constant.HIGH_LIGHT_INDEX, Constant.circlePoint);
		}
	}

	/**
	 * 选择圆点
	 * 
	 * @param imageRawKey
	 * @param photoViewAttacher
	 */
	private static void selectCirclePoint(String imageRawKey,
			PhotoViewAttacher photoViewAttacher) {
		float temDistance;
		float highLightDistance = MatrixUtils.formatMatrixOffset(
				PhotoUtils.selectLineRange, photoViewAttacher.getSupportMatrix());
		int tem = 0;
		// The best distance starts at the range, so only points strictly closer are candidates and
		// the nearest wins; for example, with range 20, distances of 12 and then 7 select index 1.
		float old = highLightDistance;
		ArrayList<CirclePoint> _pointList = DrawCache.cirlePointHashMap
				.get(imageRawKey);
		if (_pointList != null) {
			for (int i = 0; i < _pointList.size(); i++) {
				temDistance = (float) getPointToPointDistance(_pointList.get(i).pointX,
						_pointList.get(i).pointY, PhotoUtils.endX,
						PhotoUtils.endY);
				if (temDistance < old) {
					old = temDistance;
					tem = i;
				}
			}
			// The previous selection is marked with status 2 before a new one may replace it.
			if (Constant.circlePoint != null) {
				Constant.circlePoint.setStatus(2);
			}
			if (old < highLightDistance
					&& photoViewAttacher.getOnDrawCleanListener() != null) {
				// A copy of the nearest point becomes the selection, and its index is passed to
				// the listener.
				Constant.circlePoint = new CirclePoint(
						_pointList.get(tem).pointX, _pointList.get(tem).pointY, 0);
				LogUtils.d(TAG, "CirclePointUtils circlePoint"+Constant.circlePoint);
				LogUtils.d(TAG, "CirclePointUtils circlePoint x"+_pointList.get(tem));
				photoViewAttacher.getOnDrawCleanListener().selectHighLight(tem);
			}
		}
	}

	private static int getCirclePoint(float x, float y,
			PhotoViewAttacher photoViewAttacher) {
		// Returns 1 when (x, y) is strictly within range of the selected point, and 0 when it is
		// not or when nothing is selected.
		int result = 0;
		float highLightDistance = MatrixUtils.formatMatrixOffset(
				PhotoUtils.selectLineRange, photoViewAttacher.getSupportMatrix());
		if (Constant.circlePoint != null) {
			double dx = x - Constant.circlePoint.pointX;
			double dy = y - Constant.circlePoint.pointY;
			double distance = Math.sqrt(dx * dx + dy * dy);
			if (distance < highLightDistance) {
				result = 1;
			}
		}
		return result;
	}

	/**
	 * 
	 * @param cur_x
	 *            第一个点的横坐标
	 * @param cur_y
	 *            第一个点的纵坐标
	 * @param ex_x
	 *            第二个点的横坐标
	 * @param ey_y
	 *            第二个点的纵坐标
	 * @return 两点之间的距离
	 */
	private static double getPointToPointDistance(float cur_x, float cur_y,
			float ex_x, float ey_y) {
		// Straight-line distance; for example, (3, 4) and (0, 0) are 5 apart.
		double dx = cur_x - ex_x;
		double dy = cur_y - ey_y;
		double distance = Math.sqrt(dx * dx + dy * dy);
		return distance;
	}

	private static boolean isInCirclePoint(String imageRawKey,
			PhotoViewAttacher photoViewAttacher) {
		float temDistance;
		ArrayList<CirclePoint> _pointList = DrawCache.cirlePointHashMap
				.get(imageRawKey);
		float highLightDistance = MatrixUtils.formatMatrixOffset(
				PhotoUtils.selectLineRange, photoViewAttacher.getSupportMatrix());
		// Runs the same nearest-point search as selectCirclePoint but only reports whether any
		// point lies strictly within range, and is false when the image has no list.
		float old = highLightDistance;
		if (_pointList != null) {
			for (int i = 0; i < _pointList.size(); i++) {
				temDistance = (float) getPointToPointDistance(
						_pointList.get(i).pointX, _pointList.get(i).pointY,
						PhotoUtils.endX, PhotoUtils.endY);
				if (temDistance < old) {
					old = temDistance;
				}
			}
			if (old < highLightDistance) {
				return true;
			}
		}
		return false;
	}
}
