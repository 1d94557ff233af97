// Stand-in for Fresco's ScalingUtils (Fresco 1.13.0 fails to initialise under Robolectric): the scale types
// the project names, each mapped to an ImageView scale type.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {

	public static class ScaleType {
		public static final ScaleType FIT_CENTER = new ScaleType(ImageView.ScaleType.FIT_CENTER);

		private final ImageView.ScaleType imageViewType;

		private ScaleType(ImageView.ScaleType imageViewType) {
			this.imageViewType = imageViewType;
		}

		public ImageView.ScaleType toImageViewScaleType() {
			return imageViewType;
		}
	}
}
