/*
 * Shows the second welcome page and animates its single inner background view while the page is
 * resumed. onResume and onPause post show and hide tasks to the view's queue, and those tasks call
 * startAnimations and stopAnimations. The public animationStarted flag is checked both by the
 * tasks and inside both methods, so each call runs at most once per state change.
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

public class WelcomePage2Fragment extends BaseFragment {

	private ImageView innerBgView;
	/**
	 * False until startAnimations runs, and reset by stopAnimations so the next resume replays the
	 * animation.
	 */
	public boolean animationStarted = false;

	private void bindViews(View view) {
		innerBgView = (ImageView) view.findViewById(R.id.iv_welcome2_inner_bg);
	}

	public void startAnimations() {
		if (!animationStarted) {
			innerBgView.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.wel2_inner_bg_scal_anim);
			innerBgView.startAnimation(anim);
			animationStarted = true;
		}
	}

	public void stopAnimations() {
		if (animationStarted) {
			// Clearing the animation and hiding the view returns it to its pre-start state, ready
			// for the next start.
			innerBgView.clearAnimation();
			innerBgView.setVisibility(View.INVISIBLE);
			animationStarted = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_2, null);
		bindViews(view);
		return view;
	}

	@Override
	public void onPause() {
		getView().post(new Welcome2HideTask(this));
		super.onPause();
	}

	@Override
	public void onResume() {
		// Starting is queued to the view's message queue and does not run within this callback.
		getView().post(new Welcome2ShowTask(this));
		super.onResume();
	}

}
