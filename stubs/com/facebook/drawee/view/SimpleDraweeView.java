// Stand-in for Fresco's SimpleDraweeView (Fresco 1.13.0 fails to initialise under Robolectric): an ImageView
// that shows the image a URI names (res:///<id>, http(s) URL, file:// URL or path), loaded off the main thread
// by its controller, and that can hold an aspect ratio.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {

	private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);
	private DraweeController controller;
	private float aspectRatio;

	public SimpleDraweeView(Context context) {
		this(context, null);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// center crop, as a drawee view draws unless the layout names another scale type
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	public GenericDraweeHierarchy getHierarchy() {
		return hierarchy;
	}

	public void setController(DraweeController newController) {
		if (controller != null) {
			controller.setHierarchy(null);
		}
		controller = newController;
		if (newController != null) {
			newController.setHierarchy(hierarchy);
		} else {
			hierarchy.setImage(null);
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		setController(uri == null ? null : Fresco.newDraweeControllerBuilder().setUri(uri).build());
	}

	/** width / height; a side the layout leaves to wrap_content follows the other. */
	public void setAspectRatio(float aspectRatio) {
		if (aspectRatio != this.aspectRatio) {
			this.aspectRatio = aspectRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (aspectRatio <= 0 || Float.isInfinite(aspectRatio) || Float.isNaN(aspectRatio) || lp == null) {
			return;
		}
		int w = getMeasuredWidth(), h = getMeasuredHeight();
		if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height == 0) {
			setMeasuredDimension(w, (int) (w / aspectRatio + 0.5f));
		} else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT || lp.width == 0) {
			setMeasuredDimension((int) (h * aspectRatio + 0.5f), h);
		}
	}
}
