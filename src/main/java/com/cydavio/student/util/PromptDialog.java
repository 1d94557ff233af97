/*
 * Borderless dialog asking the user to confirm. The confirm button reports true to the
 * PromptCallback and closes the dialog, and cancel just closes it. The fere text opens
 * DisclaimerActivity while the dialog stays open. Touching outside cancels the dialog without
 * calling back.
 */
package com.cydavio.student.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.assist.DisclaimerActivity;
import com.cydavio.student.ui.base.BaseActivity;

public class PromptDialog extends Dialog implements View.OnClickListener {

	private Button cancelButton;
	private Button confirmButton;
	private TextView fereText;
	private BaseActivity activity;
	private PromptCallback listener;
	
	public PromptDialog(Context context, PromptCallback listener) {
		super(context, R.style.transparentFrameWindowStyle);
		// The title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);
		// The context must be a BaseActivity, because it is cast here and later used to start
		// DisclaimerActivity.
		this.activity = (BaseActivity) context;
		this.listener = listener;
		this.setContentView(R.layout.prompt_dialog);
		bindViews();
	}
	
	private void bindViews() {
		fereText = (TextView) findViewById(R.id.prompt_fere_tv);
		confirmButton = (Button) findViewById(R.id.prompt_btn);
		cancelButton = (Button) findViewById(R.id.prompt_cancel_btn);

		fereText.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prompt_fere_tv:
			CommonUtils.startActivityByClass(activity, DisclaimerActivity.class);
			break;
		case R.id.prompt_cancel_btn:
			dismiss();
			break;
		case R.id.prompt_btn:
			// With no listener, confirming only closes the dialog.
			if (null!=listener) {
				listener.isAdd(true);
			}
			dismiss();
			break;
		default:
			break;
		}
	}
}
