/*
 * Draws a three-by-three thumbnail of a gesture code: each digit present in the string given to
 * setPath fills its dot, and the others are only outlined. Only membership counts, so the order of
 * the digits does not show.
 */
package com.nornevel.fund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 手势密码的缩略图:九个小圆点,已绘制的点实心
 */
public class LockIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String path = "";

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(2);
	}

	public void setPath(String path) {
		this.path = path;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cells come from the shorter side, so the dots stay round and inside a view that is not
		// square.
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		for (int i = 0; i < 9; i++) {
			// '1' + i is the character code of digit i+1, so dot 0 checks for 1 and dot 8 for 9;
			// path must not be null.
			boolean selected = path.indexOf('1' + i) >= 0;
			paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(selected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
			canvas.drawCircle((i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell, cell * 0.3f, paint);
		}
	}
}
