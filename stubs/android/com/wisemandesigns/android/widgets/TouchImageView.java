/*
 * Stand-in for the TouchImageView widget of com.wisemandesigns.android.widgets, which no package
 * registry serves: a plain ImageView that shows its picture, without pinch zoom.
 */
package com.wisemandesigns.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	public TouchImageView(Context context) {
		super(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
