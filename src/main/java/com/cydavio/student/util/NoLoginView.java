/*
 * Controls the no_login_rl tip layout. Its button starts login through NoLoginClickListener, and
 * setTip changes the message. show and hide toggle visibility, and show also starts the tip
 * image's frame animation. setTip, show and hide check the view with CommonUtils.isEmpty before
 * using it.
 */
package com.cydavio.student.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;

public class NoLoginView {

	private View noLoginView;
	
	public NoLoginView(BaseActivity activity) {
		// Without an explicit parent, the search runs under the first child of the activity's
		// content frame.
		this(activity, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
	}
	
	public NoLoginView(BaseActivity activity, View parent) {
		noLoginView = parent.findViewById(R.id.no_login_rl);
		// no_login_rl and its tip_button must exist, since both are used here without any check.
		Button goLoginButton = (Button) noLoginView.findViewById(R.id.tip_button);
		goLoginButton.setOnClickListener(new NoLoginClickListener(this, activity));
	}
	public NoLoginView setTip(String text) {
		if (!CommonUtils.isEmpty(noLoginView)) {
			TextView textView = (TextView) noLoginView.findViewById(R.id.tip_text);
			if (!CommonUtils.isEmpty(textView))
				textView.setText(text);
		}
		// Returns itself so setTip can be chained with show.
		return this;
	}
	
	public void show() {
		if (!CommonUtils.isEmpty(noLoginView)) {
			noLoginView.setVisibility(View.VISIBLE);
			try {
				ImageView tipImage = (ImageView) noLoginView.findViewById(R.id.tip_iv);
				// A background that is not an AnimationDrawable throws on the cast; this is logged
				// and the view stays visible.
				AnimationDrawable tipAnimation = (AnimationDrawable) tipImage.getBackground();
				if (tipAnimation != null) {
					tipAnimation.start();
				}
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	}
	
	public void hide() {
		if (!CommonUtils.isEmpty(noLoginView)) {
			noLoginView.setVisibility(View.GONE);
		}
	}
}
