// Stand-in for Fresco's ControllerListener (Fresco 1.13.0 fails to initialise under Robolectric): told on the
// main thread when a load is submitted, when the image is set, and when it failed.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {

	void onSubmit(String id, Object callerContext);

	void onIntermediateImageSet(String id, INFO imageInfo);

	void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

	void onFailure(String id, Throwable throwable);
}
