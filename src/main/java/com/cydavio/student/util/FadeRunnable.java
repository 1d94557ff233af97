/*
 * Runs one fade step for CollectionBarAnimator and reposts itself until the alpha reaches 0 or
 * 255.
 */
package com.cydavio.student.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

class FadeRunnable implements Runnable {

	final CollectionBarAnimator owner;
	
	FadeRunnable(CollectionBarAnimator o) {
		owner = o;
	}
	
	@Override
	public void run() {
		owner.animating = true;
		owner.root.setVisibility(View.VISIBLE);
		if (owner.visible) {
			// Steps of 15 go from 0 to 255 in 17 runs.
			owner.alpha += 15;
		} else {
			owner.alpha -= 15;
		}
		owner.collectionBg.getBackground().setAlpha(owner.alpha);
		owner.collectionLogo.getBackground().setAlpha(owner.alpha);
		// The offset follows the alpha: 0 gives -51 dp and 255 gives 17*3 - 51 = 0, so the bar
		// slides fully into place as it becomes opaque.
		owner.setLogoOffset((owner.alpha / 15) * 3 - 51);
		
		// At either end the loop stops: a hidden bar is set to GONE, and a shown bar spins its
		// logo once over 500 ms.
		if (owner.alpha < 255 && owner.alpha > 0) {
			owner.handler.post(owner.fadeRunnable);
		} else {
			owner.animating = false;
			if (!owner.visible) {
				owner.root.setVisibility(View.GONE);
			} else {
				RotateAnimation anim = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(500);
				owner.collectionLogo.startAnimation(anim);
			}
		}
	}

}
