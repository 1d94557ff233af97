/*
 * Shows a centred, title-less dialog with one text field for a place name. setLocationName fills
 * the field. The OK button trims the text and, when something is left, closes the dialog and
 * passes the name to OnLocationNamedListener.getCLocation. The cancel button only closes the
 * dialog.
 */
package com.cydavio.student.util;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;

/**
 * Names the chosen place (the map's name can be changed) and gives it to the listener on confirm;
 * an empty name shows a hint and the dialog stays.
 */
public class LocationNameDialog extends Dialog implements View.OnClickListener {

	private final BaseActivity activity;
	private final OnLocationNamedListener listener;
	private final EditText nameEdit;

	public LocationNameDialog(BaseActivity activity, OnLocationNamedListener listener, WindowManager manager) {
		super(activity, R.style.transparentFrameWindowStyle);
		this.activity = activity;
		this.listener = listener;
		// requestWindowFeature has to come before setContentView, or Android throws; the views
		// looked up below exist only once the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_location_name);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		// 85% of the screen's width
		lp.width = manager.getDefaultDisplay().getWidth() * 85 / 100;
		window.setAttributes(lp);
		window.setBackgroundDrawable(new BitmapDrawable());
		setCanceledOnTouchOutside(true);
		nameEdit = (EditText) findViewById(R.id.location_name_et);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void setLocationName(String name) {
		nameEdit.setText(name == null ? "" : name);
		// Null shows as empty, and the cursor goes after the last character so typing appends to
		// the name.
		nameEdit.setSelection(nameEdit.getText().length());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			String name = nameEdit.getText().toString().trim();
			if (CommonUtils.isEmpty(name)) {
				CommonUtils.showToast(activity, "请输入位置名称");
				return;
			}
			dismiss();
			listener.getCLocation(name);
		} else {
			dismiss();
		}
	}
}
