/*
 * A comment input dialog anchored to the bottom of the screen and as wide as the screen. On
 * creation it focuses the text field and opens the soft keyboard, and a click on cancel or send
 * first hides the keyboard. Send with empty text only shows a toast. Otherwise the text, targetId
 * and commentType go to CommentActivity.addComment, together with a CommentCallback that later
 * dismisses this dialog and notifies updateListener.
 */
package com.cydavio.student.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.CommentActivity;
import com.cydavio.student.ui.assist.AssistItemOnclickAndUpdataListener;
import com.cydavio.student.ui.base.BaseActivity;

public class CommentDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView cancelView;
	private TextView sendView;
	private EditText contentEdit;
	private int commentType;
	private int targetId;

	AssistItemOnclickAndUpdataListener updateListener;
	BaseActivity activity;

	public void setUpdateListener(AssistItemOnclickAndUpdataListener updateListener) {
		this.updateListener = updateListener;
	}

	/**
	 * context must be a BaseActivity, because it is cast here and later used for toasts and for
	 * addComment.
	 */
	public CommentDialog(Context context, int commentType, int targetId, WindowManager manager) {
		super(context, R.style.transparentFrameWindowStyle);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_comment);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// A width equal to the screen width, together with bottom gravity, makes the dialog span
		// the bottom edge of the screen.
		lp.width = ScreenUtils.getScreenWidth(context);
		window.setAttributes(lp);

		setCanceledOnTouchOutside(true);
		activity = (BaseActivity) context;
		this.commentType = commentType;
		this.targetId = targetId;
		
		window.setBackgroundDrawable(new BitmapDrawable());
		initViews();
	}

	private void initViews() {
		cancelView = (TextView) findViewById(R.id.tv_comment_cancel);
		sendView = (TextView) findViewById(R.id.tv_comment_send);
		contentEdit = (EditText) findViewById(R.id.ed_comment_content);
		sendView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		contentEdit.setFocusable(true);
		contentEdit.requestFocus();
		InputMethodUtil.showSoftInput(contentEdit, true);
	}

	@Override
	public void onClick(View v) {
		InputMethodUtil.hideSoftInput(contentEdit);
		if (v == cancelView) {
			dismiss();
		} else if (v == sendView) {
			if (CommonUtils.isEmpty(contentEdit.getText().toString())) {
				CommonUtils.showToast(activity, "请输入评论内容");
			} else {
				CommentActivity.addComment(activity, new CommentCallback(this), contentEdit.getText().toString(),
						targetId, commentType);
			}
		}
	}
}
