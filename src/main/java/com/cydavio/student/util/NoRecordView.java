/*
 * Controls the no_record_rl tip inside a given parent. The caller's listener handles its button,
 * and setTip changes the message. show and hide toggle visibility, and show also starts the tip
 * image's frame animation.
 */
package com.cydavio.student.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;

public class NoRecordView {
	private View noRecordView;

	public NoRecordView(View parent, View.OnClickListener listener) {
		noRecordView = parent.findViewById(R.id.no_record_rl);
		// no_record_rl and its tip_button must exist in parent, as neither is checked here.
		Button actButton = (Button) noRecordView.findViewById(R.id.tip_button);
		actButton.setOnClickListener(listener);
	}

	public NoRecordView setTip(String text) {
		if (!CommonUtils.isEmpty(noRecordView)) {
			TextView textView = (TextView) noRecordView.findViewById(R.id.tip_text);
			if (!CommonUtils.isEmpty(textView))
				textView.setText(text);
		}
		return this;
	}

	public void show() {
		if (!CommonUtils.isEmpty(noRecordView)) {
			noRecordView.setVisibility(View.VISIBLE);
			ImageView tipImage = (ImageView) noRecordView.findViewById(R.id.tip_iv);
			// Nothing catches an exception here, so a background of another type makes show throw
			// after the view is already visible.
			AnimationDrawable tipAnimation = (AnimationDrawable) tipImage.getBackground();
			if (tipAnimation != null) {
				tipAnimation.start();
			}
		}
	}

	public void hide() {
		if (!CommonUtils.isEmpty(noRecordView)) {
			noRecordView.setVisibility(View.GONE);
		}
	}
}
