// Stand-in for Fresco's GenericDraweeHierarchy (Fresco 1.13.0 fails to initialise under Robolectric): the
// drawing side of a SimpleDraweeView (an ImageView here): its scale type, the bounds of the shown image, and
// the image a controller sets.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {

	private final ImageView view;

	public GenericDraweeHierarchy(ImageView view) {
		this.view = view;
	}

	public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
		view.setScaleType(scaleType.toImageViewScaleType());
	}

	/** Writes into outBounds where the image is drawn in the view; the content area when none is set. */
	public void getActualImageBounds(RectF outBounds) {
		Drawable d = view.getDrawable();
		if (d == null) {
			outBounds.set(view.getPaddingLeft(), view.getPaddingTop(), view.getWidth() - view.getPaddingRight(),
					view.getHeight() - view.getPaddingBottom());
			return;
		}
		outBounds.set(d.getBounds());
		Matrix m = view.getImageMatrix();
		if (m != null) {
			m.mapRect(outBounds);
		}
		outBounds.offset(view.getPaddingLeft(), view.getPaddingTop());
	}

	public Resources getResources() {
		return view.getResources();
	}

	/** Shows the image (null clears it). */
	public void setImage(Drawable drawable) {
		view.setImageDrawable(drawable);
	}
}
