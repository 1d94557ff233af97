// Stand-in for Fresco's BaseControllerListener (Fresco 1.13.0 fails to initialise under Robolectric): a
// ControllerListener whose methods do nothing until overridden.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<INFO> implements ControllerListener<INFO> {

	public void onSubmit(String id, Object callerContext) {
	}

	public void onIntermediateImageSet(String id, INFO imageInfo) {
	}

	public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
	}

	public void onFailure(String id, Throwable throwable) {
	}
}
