package com.velnezo.redhat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring countdown of the plaza's order grab: a grey circle, a red arc for the seconds left out of
 * TOTAL, and that number in the middle.
 */
public class TasksCompletedView extends View {
	/**
	 * AdvisoryPlazaFragment's countdown starts from 30 seconds.
	 */
	private static final int TOTAL = 30;
	private static final int CIRCLE_COLOR = 0xFFDDDDDD;
	private static final int RING_COLOR = 0xFFE8383D;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress = TOTAL;

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called once a second from the countdown thread, hence postInvalidate.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = 8 * getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - stroke / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(CIRCLE_COLOR);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(RING_COLOR);
		canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius),
				-90, 360f * progress / TOTAL, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf(progress), cx,
				cy - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
