/*
 * Builds the nine-node gesture grid as a square ViewGroup: nine node images laid out row by row in
 * fixed rectangles, plus a GestureDrawline overlay covering the whole square. Both share one list
 * of GestureDrawline.Point objects whose rectangles are computed once in the constructor, so
 * measuring, layout and the overlay's hit-testing all use the same coordinates. The nine images
 * are added before the overlay, so child index i is node i+1 and the overlay is child 9; onMeasure
 * and the test helper that draws codes rely on that order.
 */
package com.nornevel.fund.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldevel.R;
import com.nornevel.fund.common.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的九宫格,宽高为屏幕宽度
 */
public class GestureContentView extends ViewGroup {

	/**
	 * One cell's side, a third of the first value AppUtil.getScreenDisplay returns; the grid is
	 * three cells wide and three high.
	 */
	private final int blockWidth;
	private final List<GestureDrawline.Point> list = new ArrayList<GestureDrawline.Point>();
	private final GestureDrawline gestureDrawline;

	/**
	 * @param isVerify 是否验证手势密码
	 * @param passWord 验证时的手势密码
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		blockWidth = AppUtil.getScreenDisplay(context)[0] / 3;
		// Each node is inset a quarter cell on every side, so it fills half the cell; with a value
		// of 1080, cells are 360, padding is 90, and the centre node spans 450 to 630 on both
		// axes.
		int padding = blockWidth / 4;
		for (int i = 0; i < 9; i++) {
			ImageView image = new ImageView(context);
			image.setImageResource(R.drawable.gesture_node_normal);
			addView(image);
			GestureDrawline.Point p = new GestureDrawline.Point(i + 1, image);
			p.left = (i % 3) * blockWidth + padding;
			p.top = (i / 3) * blockWidth + padding;
			p.right = p.left + blockWidth - 2 * padding;
			p.bottom = p.top + blockWidth - 2 * padding;
			list.add(p);
		}
		// The overlay gets the same list, so it can hit-test touches against these rectangles and
		// swap the node images as they are selected.
		gestureDrawline = new GestureDrawline(context, list, isVerify, passWord, callBack);
		addView(gestureDrawline);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = blockWidth * 3;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The overlay test comes first, so list.get is never called for child 9; each node is
			// measured exactly to its rectangle's width, which is also its height.
			int childSize = child == gestureDrawline ? size : list.get(i).right - list.get(i).left;
			int spec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
			child.measure(spec, spec);
		}
		// The size ignores the parent's measure specs; setParentView gives the matching layout
		// params.
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions come from the precomputed rectangles in this view's own coordinates, so the l,
		// t, r and b arguments are not used.
		for (GestureDrawline.Point p : list) {
			p.image.layout(p.left, p.top, p.right, p.bottom);
		}
		// Added last, the overlay is drawn above the nodes and is offered touches first.
		gestureDrawline.layout(0, 0, blockWidth * 3, blockWidth * 3);
	}

	/**
	 * 把九宫格放到父布局里
	 */
	public void setParentView(ViewGroup parent) {
		int size = blockWidth * 3;
		// The layout params match the three-cell square that onMeasure reports.
		parent.addView(this, new ViewGroup.LayoutParams(size, size));
	}

	/**
	 * 延迟清除已绘制的路径
	 */
	public void clearDrawlineState(long delayTime) {
		// The overlay resets the node images and the path on the main thread after the delay, and
		// drawing is enabled again.
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
