/*
 * Draws and reads a gesture over the nine-node grid: touches select nodes by hit-testing their
 * rectangles, lines join the selected node centres, and lifting the finger turns the selection
 * into a digit string handed to a GestureCallBack. In verify mode the string is compared with the
 * given password, and only a mismatch marks the nodes wrong before checkedFail. After each
 * completed gesture, drawing stays disabled and touches are swallowed until clearDrawlineState
 * runs, so the caller must call it to allow another try.
 */
package com.nornevel.fund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.caldevel.R;
import com.nornevel.fund.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码路径绘制:手指划过的点依次连线,抬起时交给回调
 */
public class GestureDrawline extends View {

	/**
	 * 九宫格中的一个点,编号1-9
	 */
	public static class Point {
		final int num;
		final ImageView image;
		/**
		 * Rectangle in the grid's coordinates, filled in by GestureContentView before any touch;
		 * it serves hit-testing, line centres and the image layout.
		 */
		int left, top, right, bottom;
		int state = Constants.POINT_STATE_NORMAL;

		Point(int num, ImageView image) {
			this.num = num;
			this.image = image;
		}

		int centerX() {
			// Integer division, so an odd span rounds the centre down; for 450 to 630 the centre
			// is 540.
			return (left + right) / 2;
		}

		int centerY() {
			return (top + bottom) / 2;
		}

		/**
		 * Any state other than selected or wrong shows the normal picture.
		 */
		void setState(int state) {
			this.state = state;
			if (state == Constants.POINT_STATE_SELECTED) {
				image.setImageResource(R.drawable.gesture_node_pressed);
			} else if (state == Constants.POINT_STATE_WRONG) {
				image.setImageResource(R.drawable.gesture_node_wrong);
			} else {
				image.setImageResource(R.drawable.gesture_node_normal);
			}
		}
	}

	/**
	 * Exactly one of these methods runs per completed gesture: onGestureCodeInput when not
	 * verifying, otherwise checkedSuccess or checkedFail.
	 */
	public interface GestureCallBack {

		// 用户设置/输入了手势密码
		void onGestureCodeInput(String inputCode);

		// 验证手势密码成功
		void checkedSuccess();

		// 验证手势密码失败
		void checkedFail();
	}

	private final List<Point> list;
	/**
	 * Selected nodes in selection order, each at most once; this order forms the code.
	 */
	private final List<Point> path = new ArrayList<Point>();
	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Bound to the main looper, so the delayed reset runs on the thread that also handles touches
	 * and drawing, and path needs no locking.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * False from a completed gesture until the delayed reset; meanwhile touches are swallowed and
	 * the trailing line is hidden.
	 */
	private boolean isDrawEnable = true;
	/**
	 * Last touch position, used for the trailing line from the last selected node to the finger.
	 */
	private float moveX, moveY;

	public GestureDrawline(Context context, List<Point> list, boolean isVerify, String passWord,
			GestureCallBack callBack) {
		super(context);
		this.list = list;
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		paint.setStrokeWidth(8);
	}

	private Point getPointAt(float x, float y) {
		for (Point p : list) {
			// Only node rectangles count, so touches in the padding between nodes select nothing;
			// the right and bottom edges are excluded.
			if (x >= p.left && x < p.right && y >= p.top && y < p.bottom) {
				return p;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true even while disabled keeps the rest of the gesture coming to this view
		// without selecting anything.
		if (!isDrawEnable) {
			return true;
		}
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			Point p = getPointAt(moveX, moveY);
			// Re-entering a node already in the path is ignored, so each digit appears once; a
			// gesture over 1, 4, 1, 7 yields 147.
			if (p != null && !path.contains(p)) {
				p.setState(Constants.POINT_STATE_SELECTED);
				path.add(p);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting without having touched any node neither disables drawing nor calls back.
			if (path.isEmpty()) {
				break;
			}
			isDrawEnable = false;
			// Digits follow selection order: nodes 1, 4, 7 then 8 give 1478.
			StringBuilder code = new StringBuilder();
			for (Point point : path) {
				code.append(point.num);
			}
			if (!isVerify) {
				callBack.onGestureCodeInput(code.toString());
			} else if (passWord.equals(code.toString())) {
				callBack.checkedSuccess();
			} else {
				// Only failures mark nodes wrong, and onDraw then paints the lines in the wrong
				// colour.
				for (Point point : path) {
					point.setState(Constants.POINT_STATE_WRONG);
				}
				callBack.checkedFail();
			}
			break;
		}
		invalidate();
		// Consuming every event, DOWN included, is what keeps MOVE and UP events arriving here.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Point last = null;
		for (Point p : path) {
			// Each segment takes the colour of its end node; after a failure all nodes are wrong,
			// so the whole path turns red.
			paint.setColor(p.state == Constants.POINT_STATE_WRONG ? Color.RED : Color.rgb(0x1E, 0x88, 0xE5));
			if (last != null) {
				canvas.drawLine(last.centerX(), last.centerY(), p.centerX(), p.centerY(), paint);
			}
			last = p;
		}
		// The trailing line follows the finger only while drawing is enabled, so it vanishes once
		// the finger lifts.
		if (last != null && isDrawEnable) {
			canvas.drawLine(last.centerX(), last.centerY(), moveX, moveY, paint);
		}
	}

	/**
	 * 延迟清除点的状态和连线
	 */
	public void clearDrawlineState(long delayTime) {
		// Each call posts its own reset; nothing cancels an earlier one.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (Point p : path) {
					p.setState(Constants.POINT_STATE_NORMAL);
				}
				path.clear();
				// This is the only place drawing is enabled again after a completed gesture.
				isDrawEnable = true;
				invalidate();
			}
		}, delayTime);
	}
}
