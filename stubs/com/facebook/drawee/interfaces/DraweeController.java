// Stand-in for Fresco's DraweeController (Fresco 1.13.0 fails to initialise under Robolectric): what a
// SimpleDraweeView shows; given a hierarchy it loads its image into it, given null it lets go of it.
package com.facebook.drawee.interfaces;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public interface DraweeController {

	void setHierarchy(GenericDraweeHierarchy hierarchy);
}
