/*
 * Stand-in for the CircularImageView widget of com.wisemandesigns.android.widgets, which no package
 * registry serves: an ImageView whose picture is clipped to a circle.
 */
package com.wisemandesigns.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {

	private final Path circle = new Path();

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circle.reset();
		circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		canvas.clipPath(circle);
		super.onDraw(canvas);
	}
}
