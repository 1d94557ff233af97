/*
 * Shows the first welcome page and animates its inner background and youzai image while the page
 * is resumed. onCreateView inflates the layout and binds both views. onResume and onPause post
 * show and hide tasks to the view's queue, and those tasks call startAnimations and
 * stopAnimations. The public animationStarted flag is read by the tasks and checked again inside
 * both methods, so repeated resumes or pauses start or stop the animations once.
 */
package com.cydavio.student.fragment.list.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;

public class WelcomePage1Fragment extends BaseFragment {
	
	private ImageView innerBgView;
	private ImageView youzaiView;
	/**
	 * True from startAnimations until stopAnimations; it starts false so the first resume plays
	 * the animations.
	 */
	public boolean animationStarted = false;

	private void bindViews(View view) {
		innerBgView = (ImageView) view.findViewById(R.id.iv_welcome1_inner_bg);
		youzaiView = (ImageView) view.findViewById(R.id.iv_welcome1_youzai);
	}

	public void startAnimations() {
		if (!animationStarted) {
			// Both views are made visible before their animations start, and the flag is set only
			// after both have started.
			innerBgView.setVisibility(View.VISIBLE);
			youzaiView.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.wel1_inner_bg_scal_anim);
			innerBgView.startAnimation(anim);
			Animation youzaiAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.wel1_youzai_tran_ainm);
			youzaiView.startAnimation(youzaiAnim);
			animationStarted = true;
		}
	}

	public void stopAnimations() {
		if (animationStarted) {
			// Hiding the views and clearing their animations resets the page, so the next start
			// loads fresh animations and plays them from the beginning.
			innerBgView.setVisibility(View.INVISIBLE);
			innerBgView.clearAnimation();
			youzaiView.setVisibility(View.INVISIBLE);
			youzaiView.clearAnimation();
			animationStarted = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_1, null);
		bindViews(view);
		return view;
	}

	@Override
	public void onPause() {
		// The stop is queued on the view's message queue and does not run inline within this
		// callback.
		getView().post(new Welcome1HideTask(this));
		super.onPause();
	}

	@Override
	public void onResume() {
		getView().post(new Welcome1ShowTask(this));
		super.onResume();
	}
}
