/*
 * Clips an ImageView's drawing to a rounded rectangle that is rebuilt whenever the view's size
 * changes, so the corners follow the current bounds.
 */
package com.pribevan.bxfind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Product picture with rounded corners.
 */
public class CustomImageView extends ImageView {
	private final Path clip = new Path();

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The corner radius is 6 dp converted to pixels, for example 12 px at density 2.
		float r = 6 * getResources().getDisplayMetrics().density;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The clip is saved and restored around the normal drawing so it doesn't carry over to
		// anything drawn on this canvas afterwards.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
