/*
 * A long press on a bound view opens an action sheet with one copy item, whose handler copies the
 * TextView's text. bind must run first to set the activity and the text view.
 */
package com.cydavio.student.util;

import android.view.View;
import android.widget.TextView;

import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.view.ActionSheetDialog;

public class CopyLongClickListener implements View.OnLongClickListener {
	BaseActivity activity;
	TextView textView;

	public void bind(BaseActivity activity, View view, TextView textView) {
		this.activity = activity;
		this.textView = textView;
		view.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		if (!activity.isFinishing()) {
			new ActionSheetDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(true)
					.addSheetItem("复制文字", ActionSheetDialog.SheetItemColor.Blue, new CopyItemClickListener(this)).show();
		}
		// Returning false means the long press is not reported as consumed.
		return false;
	}

}
