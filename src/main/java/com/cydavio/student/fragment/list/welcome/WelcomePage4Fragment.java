/*
 * Shows the fourth welcome page in two stages while the page is resumed. startAnimations animates
 * only the youzai view and attaches Welcome4AnimationListener to it. When that animation ends, the
 * listener reveals innerBgView and fades it in. onResume and onPause post show and hide tasks, and
 * the public animationStarted flag guards both methods against repeated calls.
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

public class WelcomePage4Fragment extends BaseFragment {

	/**
	 * Package-private instead of private because Welcome4AnimationListener reads it to show the
	 * background and fade it in.
	 */
	ImageView innerBgView;
	private ImageView youzaiView;
	public boolean animationStarted = false;

	public void startAnimations() {
		if (!animationStarted) {
			youzaiView.setVisibility(View.VISIBLE);
			Animation youzaiAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.wel4_youzai_tran_ainm);
			// A new listener is attached each time, so every start ends by revealing the inner
			// background.
			youzaiAnim.setAnimationListener(new Welcome4AnimationListener(this));
			youzaiView.startAnimation(youzaiAnim);
			animationStarted = true;
		}
	}

	public void bindViews(View view) {
		// Must run before startAnimations or stopAnimations, since both use the views bound here.
		innerBgView = (ImageView) view.findViewById(R.id.iv_welcome4_inner_bg);
		youzaiView = (ImageView) view.findViewById(R.id.iv_welcome4_youzai);
	}

	public void stopAnimations() {
		if (animationStarted) {
			// Both views are hidden, including the inner background the listener may already have
			// revealed, so the next start begins with only the youzai view.
			innerBgView.clearAnimation();
			innerBgView.setVisibility(View.INVISIBLE);
			youzaiView.clearAnimation();
			youzaiView.setVisibility(View.INVISIBLE);
			animationStarted = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_4, null);
		bindViews(view);
		return view;
	}

	@Override
	public void onPause() {
		getView().post(new Welcome4HideTask(this));
		super.onPause();
	}

	@Override
	public void onResume() {
		getView().post(new Welcome4ShowTask(this));
		super.onResume();
	}

}
