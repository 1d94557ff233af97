// Stand-in for Fresco's PipelineDraweeControllerBuilder (Fresco 1.13.0 fails to initialise under Robolectric):
// collects the URI and listener of a controller and builds it.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class PipelineDraweeControllerBuilder {

	private Uri uri;
	private ControllerListener<? super ImageInfo> listener;

	public PipelineDraweeControllerBuilder setUri(Uri uri) {
		this.uri = uri;
		return this;
	}

	public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> listener) {
		this.listener = listener;
		return this;
	}

	/** Animated images are shown by their first frame here, so this changes nothing. */
	public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
		return this;
	}

	public AbstractDraweeController build() {
		return new AbstractDraweeController(uri, listener);
	}
}
