/*
 * Shows the final welcome page, animates its inner background and youzai views while the page is
 * resumed, and handles the two buttons that leave the welcome flow. bindViews looks up the views
 * and registers this fragment as the click listener for the go button and the register text.
 * onClick passes a flag to the hosting OpenActivity's goOpen method. onResume and onPause post
 * show and hide tasks, and the public animationStarted flag guards startAnimations and
 * stopAnimations against repeated calls.
 */
package com.cydavio.student.fragment.list.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.ui.OpenActivity;

public class WelcomePage5Fragment extends BaseFragment implements View.OnClickListener {

	private ImageView cloudView;
	private ImageView innerBgView;
	private ImageView youzaiView;
	private Button goButton;
	private TextView registerView;
	/**
	 * True only between startAnimations and stopAnimations; the posted tasks read it before
	 * calling either method.
	 */
	public boolean animationStarted = false;

	private void bindViews(View view) {
		cloudView = (ImageView) view.findViewById(R.id.iv_welcome5_cloud);
		innerBgView = (ImageView) view.findViewById(R.id.iv_welcome5_inner_bg);
		youzaiView = (ImageView) view.findViewById(R.id.iv_welcome5_youzai);
		goButton = (Button) view.findViewById(R.id.go_button_bt);
		// This fragment handles clicks for both controls, and onClick tells them apart by view id.
		goButton.setOnClickListener(this);
		registerView = (TextView) view.findViewById(R.id.go_register_tv);
		registerView.setOnClickListener(this);
	}

	public void startAnimations() {
		if (!animationStarted) {
			// Each view is made visible just before its own animation starts; the flag is set
			// after both have started.
			innerBgView.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.wel5_inner_bg_ainm);
			innerBgView.startAnimation(anim);
			youzaiView.setVisibility(View.VISIBLE);
			Animation youzaiAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.wel5_youzai_tran_ainm);
			youzaiView.startAnimation(youzaiAnim);
			animationStarted = true;
		}
	}

	public void stopAnimations() {
		if (animationStarted) {
			// Hiding and clearing both views resets them, so the next resume plays fresh
			// animations.
			innerBgView.setVisibility(View.INVISIBLE);
			innerBgView.clearAnimation();
			youzaiView.setVisibility(View.INVISIBLE);
			youzaiView.clearAnimation();
			animationStarted = false;
		}
	}

	@Override
	public void onClick(View v) {
		// The go button passes false and the register text passes true; any other id is ignored.
		// The cast requires the fragment to be hosted by OpenActivity, otherwise a click throws
		// ClassCastException.
		switch (v.getId()) {
		case R.id.go_button_bt:
			((OpenActivity) getActivity()).goOpen(false);
			break;
		case R.id.go_register_tv:
			((OpenActivity) getActivity()).goOpen(true);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_5, null);
		bindViews(view);
		return view;
	}

	@Override
	public void onPause() {
		// The stop is queued to the view's message queue and does not run inside onPause itself.
		getView().post(new Welcome5HideTask(this));
		super.onPause();
	}

	@Override
	public void onResume() {
		getView().post(new Welcome5ShowTask(this));
		super.onResume();
	}

}
