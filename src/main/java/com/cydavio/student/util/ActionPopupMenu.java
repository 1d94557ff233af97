package com.cydavio.student.util;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cydavio.student.R;
import com.cydavio.student.entity.ActionItem;
import com.cydavio.student.ui.base.BaseActivity;

/**
 * The title bar's action menu as a dialog at the top right: the list of an ActionPopup, which is
 * never shown itself. A tap closes the dialog, then calls back.
 */
public class ActionPopupMenu extends Dialog {

	private final ActionPopup popup;

	public ActionPopupMenu(BaseActivity activity, WindowManager manager) {
		super(activity, R.style.transparentFrameWindowStyle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		popup = new ActionPopup(activity, wrap, wrap);
		setContentView(popup.getContentView(), new ViewGroup.LayoutParams(wrap, wrap));
		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Below the title bar
		lp.y = ScreenUtils.dpToPx(activity, 48);
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	public void addAction(ActionItem action) {
		popup.addItem(action);
	}

	public void setItemOnClickListener(final ActionItemClickListener listener) {
		popup.setOnItemClickListener(new ActionItemClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				dismiss();
				listener.onItemClick(item, position);
			}
		});
	}
}
