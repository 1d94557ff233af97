/*
 * Draws an indeterminate spinner whose only state is the clock. Each onDraw derives the arc's
 * start angle and sweep from SystemClock.uptimeMillis. It asks for the next frame only while the
 * view is shown, so the animation stops when hidden and resumes on the next draw.
 */
package com.cydavio.student.view.materiaprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Material-style spinner: an arc that keeps growing and shrinking turns round, only while visible.
 */
public class CircleProgressBar extends View {

	private static final long CYCLE = 1333;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float strokeWidth;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(Color.parseColor("#F1988C"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (size <= strokeWidth) {
			return;
		}
		// A full stroke width of margin is kept. A 48 px view with a 3 px stroke gives radius 21.
		float radius = size / 2 - strokeWidth;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		long now = SystemClock.uptimeMillis();
		// phase runs from 0 to 1 over each 1333 ms cycle. At 666 ms it is about 0.5, where sin
		// peaks and the sweep reaches 280°.
		float phase = (now % CYCLE) / (float) CYCLE;
		// The arc swings between 20° and 280° while the whole turns at a steady speed
		float sweep = 20 + 260 * (float) Math.abs(Math.sin(Math.PI * phase));
		// A steady rotation of one turn every two cycles, plus 270° times phase within the current
		// cycle.
		float start = (now % (CYCLE * 2)) * 360f / (CYCLE * 2) + 270 * phase;
		canvas.drawArc(oval, start, sweep, false, paint);
		if (isShown()) {
			postInvalidateOnAnimation();
		}
	}
}
