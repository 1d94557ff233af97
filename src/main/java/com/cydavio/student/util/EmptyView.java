/*
 * Wraps the activity's no_data_tip layout. The layout is found and hidden on construction. show
 * makes it visible and starts its image's frame animation, and hide stops that animation again.
 * Failures in show or hide are logged rather than thrown.
 */
package com.cydavio.student.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;

public class EmptyView {

	private AnimationDrawable tipAnimation;
	private ImageView tipImage;
	private TextView tipText;
	private View tipView;
	BaseActivity activity;
	
	public EmptyView(BaseActivity activity) {
		this.activity = activity;
		initViews();
	}

	private void initViews() {
		// The activity's layout must contain no_data_tip, because the next lines use the result
		// without a null check.
		tipView = activity.findViewById(R.id.no_data_tip);
		tipImage = (ImageView) tipView.findViewById(R.id.tip_iv);
		tipText = (TextView) tipView.findViewById(R.id.tip_text);
		hide();
	}

	public View getView() {
		return tipView;
	}

	public void setTipText(String text) {
		if (tipText != null) {
			tipText.setText(text);
		}
	}

	public void show() {
		try {
			// The background is cast to AnimationDrawable once and cached. A drawable of another
			// type throws here, and that is only logged.
			if (tipAnimation == null) {
				tipAnimation = (AnimationDrawable) tipImage.getBackground();
			}
			tipView.setVisibility(View.VISIBLE);
			tipAnimation.start();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	public void hide() {
		try {
			if (tipView != null) {
				tipView.setVisibility(View.GONE);
				// the animation is only fetched on the first show()
				if (tipAnimation != null) {
					tipAnimation.stop();
				}
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

}
