/*
 * Listener attached to the fourth welcome page's youzai animation, so the page's inner background
 * is revealed only after that animation ends rather than alongside it.
 */
package com.cydavio.student.fragment.list.welcome;

import android.view.View;
import android.view.animation.Animation;

import com.nineoldandroids.animation.ObjectAnimator;

class Welcome4AnimationListener implements Animation.AnimationListener {
	
	final WelcomePage4Fragment page;

	Welcome4AnimationListener(WelcomePage4Fragment page) {
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// fade the inner background in once the slide-in has finished
		page.innerBgView.setVisibility(View.VISIBLE);
		// The view was hidden until the line above, so the fade from alpha 0 to 1 over 600 ms is
		// what the user sees.
		ObjectAnimator anim = ObjectAnimator.ofFloat(page.innerBgView, "alpha", 0f, 1f);
		anim.setDuration(600L);
		anim.start();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
