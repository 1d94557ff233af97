// Stand-in for Fresco's entry class (Fresco 1.13.0 fails to initialise under Robolectric, in SoLoader): hands
// out controller builders; nothing needs setting up first.
package com.facebook.drawee.backends.pipeline;

public class Fresco {

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
