/*
 * Renders the drawable centre-cropped into an offscreen bitmap the view's size, then paints a
 * circle of the smaller side with it as a clamped shader. super.onDraw is never called, so
 * scaleType and padding have no effect.
 */
package com.velnezo.redhat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture centre-cropped into a circle (head pictures).
 */
public class CircleImageView2 extends ImageView {

	public CircleImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// Drawing is skipped before layout or without a picture, because createBitmap throws on a
		// zero size.
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		// Render the drawable centre-cropped into a bitmap the size of the view.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		// A drawable without an intrinsic size, such as a plain colour, is stretched to the whole
		// view.
		if (dw <= 0 || dh <= 0) {
			drawable.setBounds(0, 0, w, h);
		} else {
			// The larger ratio fills both axes. For example, a 200x100 drawable in a 100x100 view
			// scales by 1.0 and gets bounds -50..150 by 0..100, which keeps the middle square.
			float scale = Math.max((float) w / dw, (float) h / dh);
			int sw = (int) (dw * scale);
			int sh = (int) (dh * scale);
			drawable.setBounds((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2);
		}
		drawable.draw(new Canvas(bitmap));

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
