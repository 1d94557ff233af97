// Stand-in for Fresco's ImageInfo (Fresco 1.13.0 fails to initialise under Robolectric): the size of a loaded image.
package com.facebook.imagepipeline.image;

public interface ImageInfo {

	int getWidth();

	int getHeight();
}
