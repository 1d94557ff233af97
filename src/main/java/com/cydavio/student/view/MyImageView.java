/*
 * Sizes an ImageView for a Gallery. After the normal measure, if both image dimensions are known
 * and the height is not fixed by the spec, the height is cut to the width scaled by the image's
 * aspect ratio.
 */
package com.cydavio.student.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * A picture in a Gallery: scaled within the given width at its own aspect ratio, centred.
 */
public class MyImageView extends ImageView {

	private final int imageWidth;
	private final int imageHeight;

	public MyImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (imageWidth > 0 && imageHeight > 0 && width > 0
				&& MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// For example, width 720 with an 800x600 image gives 720*600/800 = 540; min keeps a
			// smaller height measured by super.
			height = Math.min(height, width * imageHeight / imageWidth);
			setMeasuredDimension(width, height);
		}
	}
}
