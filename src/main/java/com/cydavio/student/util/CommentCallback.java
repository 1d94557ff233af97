/*
 * Reports an addComment result back to a CommentDialog. On success it shows a toast, tells the
 * update listener to refresh and dismisses the dialog; start and end do nothing.
 */
package com.cydavio.student.util;

import com.cydavio.student.ui.CommentActivity;

class CommentCallback implements CommentActivity.AddBack
{
	CommentCallback(CommentDialog dialog)
	{
		this.dialog = dialog;
	}

	final CommentDialog dialog;

	@Override
	public void end() {
		
	}

	@Override
	public void start() {
		
	}

	@Override
	public void success() {
		CommonUtils.showToast(dialog.activity, "评论成功");
		if (dialog.updateListener != null) {
			dialog.updateListener.updata(true);
		}
		dialog.dismiss();
	}
}
