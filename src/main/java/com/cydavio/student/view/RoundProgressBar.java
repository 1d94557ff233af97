/*
 * Draws a ring progress indicator. setProgress clamps the value and schedules a redraw with
 * postInvalidate. onDraw paints a grey full ring, a coloured arc proportional to progress, and the
 * percentage text in the centre. progress is volatile so that a value written from another thread
 * is seen by onDraw.
 */
package com.cydavio.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring progress bar (0-100): a progress arc on a grey ring, the percentage in the middle.
 * setProgress may be called off the main thread.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float roundWidth;
	private volatile int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
	}

	public void setProgress(int progress) {
		// Clamped so the sweep stays within 0..360°: 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, MAX));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke is centred on the radius, so half its width is taken off to keep the ring
		// inside the view. A view no bigger than the stroke gives radius <= 0 and draws nothing.
		float radius = Math.min(cx, cy) - roundWidth / 2;
		if (radius <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.parseColor("#F1988C"));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at -90°, the top, and runs clockwise; progress 25 sweeps 90°.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(radius * 0.6f);
		String text = progress + "%";
		// ascent is negative, so subtracting half of descent+ascent puts the text's vertical
		// middle on cy.
		canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
