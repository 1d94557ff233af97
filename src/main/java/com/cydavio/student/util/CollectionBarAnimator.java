/*
 * Fades a collection bar's background and logo in or out while sliding the root view vertically.
 * show and hide only set the visible flag and start FadeRunnable on the shared handler. The
 * runnable then steps the alpha and reads visible on every step.
 */
package com.cydavio.student.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.cydavio.student.R;

public class CollectionBarAnimator {

	boolean animating;
	boolean visible;
	int alpha;
	View collectionBg;
	View collectionLogo;
	private float density;
	Handler handler = new Handler();
	Runnable fadeRunnable = new FadeRunnable(this);
	View root;

	public CollectionBarAnimator(View rootView) {
		root = rootView;
		init();
	}
	
	/**
	 * Translation needs API 11, so older devices skip it, and a failure parsing the SDK string is
	 * swallowed.
	 */
	@SuppressLint("NewApi")
	void setLogoOffset(int offset) {
		try {
			if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
				root.setTranslationY(dpToPx(offset));
			}
		} catch (Exception e) {
		}
	}

	private void init() {
		collectionBg = root.findViewById(R.id.part_collection_bg_rl);
		collectionLogo = root.findViewById(R.id.part_collection_logo_iv);
		density = root.getResources().getDisplayMetrics().density;

		collectionBg.getBackground().setAlpha(0);
		collectionLogo.getBackground().setAlpha(0);
		alpha = 0;
		setLogoOffset(-51);
	}

	public int dpToPx(float dp) {
		// Adding 0.5 before the cast rounds: density 1.5 and 5 dp give 7.5 + 0.5 = 8.0, so 8
		// pixels.
		return (int) (density * dp + 0.5f);
	}

	public void show() {
		if (!visible) {
			visible = true;
			// A running fade reads visible on its next step and turns around by itself, so only an
			// idle animator needs a new post.
			if (!animating) {
				handler.post(fadeRunnable);
			}
		}
	}

	public void hide() {
		if (visible) {
			visible = false;
			if (!animating) {
				handler.post(fadeRunnable);
			}
		}
	}
}
