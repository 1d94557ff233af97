/*
 * Shows the third welcome page, where five image views each play their own animation while the
 * page is resumed. bindViews looks up all five views from the inflated layout. onResume and
 * onPause post show and hide tasks that call startAnimations and stopAnimations. The public
 * animationStarted flag guards both methods, so a second resume without a pause does not restart
 * the animations, and a pause without a prior start does nothing.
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

public class WelcomePage3Fragment extends BaseFragment {

	private ImageView fuView;
	private ImageView juView;
	private ImageView liView;
	private ImageView cuView;
	private ImageView chuanView;
	/**
	 * Shared with the show and hide tasks; true only between startAnimations and stopAnimations.
	 */
	public boolean animationStarted = false;

	private void bindViews(View view) {
		fuView = (ImageView) view.findViewById(R.id.iv_welcome3_fu);
		juView = (ImageView) view.findViewById(R.id.iv_welcome3_ju);
		liView = (ImageView) view.findViewById(R.id.iv_welcome3_li);
		cuView = (ImageView) view.findViewById(R.id.iv_welcome3_cu);
		chuanView = (ImageView) view.findViewById(R.id.iv_welcome3_chuan);
	}

	public void startAnimations() {
		if (!animationStarted) {
			// All five views are made visible first, then each is given its own animation
			// resource, all within this one call.
			juView.setVisibility(View.VISIBLE);
			cuView.setVisibility(View.VISIBLE);
			fuView.setVisibility(View.VISIBLE);
			liView.setVisibility(View.VISIBLE);
			chuanView.setVisibility(View.VISIBLE);

			Animation juAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.wel3_ju_scal_anim);
			juView.startAnimation(juAnim);
			Animation cuAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.wel3_cu_scal_anim);
			cuView.startAnimation(cuAnim);
			Animation fuAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.wel3_fu_scal_anim);
			fuView.startAnimation(fuAnim);
			Animation liAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.wel3_li_scal_anim);
			liView.startAnimation(liAnim);
			Animation chuanAnim = AnimationUtils.loadAnimation(this.getActivity(), R.anim.wel3_chuan_scal_anim);
			chuanView.startAnimation(chuanAnim);

			// Set only after all five animations have started, so stopAnimations always finds all
			// of them running.
			animationStarted = true;
		}
	}

	public void stopAnimations() {
		if (animationStarted) {
			// All five are hidden and their animations cleared, leaving the page as before the
			// first start so the next resume can replay every animation.
			juView.setVisibility(View.INVISIBLE);
			cuView.setVisibility(View.INVISIBLE);
			fuView.setVisibility(View.INVISIBLE);
			liView.setVisibility(View.INVISIBLE);
			chuanView.setVisibility(View.INVISIBLE);

			juView.clearAnimation();
			cuView.clearAnimation();
			fuView.clearAnimation();
			liView.clearAnimation();
			chuanView.clearAnimation();

			animationStarted = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_3, null);
		bindViews(view);
		return view;
	}

	@Override
	public void onPause() {
		// Queued to the view's message queue, so the stop does not run inline within onPause.
		getView().post(new Welcome3HideTask(this));
		super.onPause();
	}

	@Override
	public void onResume() {
		getView().post(new Welcome3ShowTask(this));
		super.onResume();
	}

}
