/*
 * Builds a StyledDialog from dialog_normal_layout using values gathered through chained setters.
 * create reads the title, texts and listeners as they are at that moment, so setters called
 * afterwards do not change a dialog already created. A button whose text is null is hidden, and a
 * button with text but no listener gets no click handler here. A button click passes the created
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to its listener; this code does not dismiss the
 * dialog.
 */
package com.cydavio.student.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;

public class AlertDialogBuilder {
	private String title;
	private String message;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	private Context context;
	private String positiveText;
	private String negativeText;
	/**
	 * Read only by create, where it becomes the message area's content when message is null.
	 */
	private View customView;

	public AlertDialogBuilder(Context context) {
		this.context = context;
	}

	public StyledDialog create() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Final so the anonymous click handlers below can pass it to the listeners.
		final StyledDialog dlg = new StyledDialog(context, R.style.Dialog);
		View layout = inflater.inflate(R.layout.dialog_normal_layout, null);

		dlg.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		((TextView) layout.findViewById(R.id.title)).setText(title);
		if (positiveText != null) {
			((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
			if (positiveListener != null) {
				((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						positiveListener.onClick(dlg, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
		} else {
			layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}
		if (negativeText != null) {
			((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
			if (negativeListener != null) {
				((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						negativeListener.onClick(dlg, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
		} else {
			layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}
		// A non-null message takes priority over customView. When both are null, the message area
		// keeps its layout contents.
		if (message != null) {
			((TextView) layout.findViewById(R.id.message)).setText(message);
		} else if (customView != null) {
			((LinearLayout) layout.findViewById(R.id.message)).removeAllViews();
			((LinearLayout) layout.findViewById(R.id.message)).addView(customView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dlg.setContentView(layout);
		// Touches outside the dialog do not cancel it.
		dlg.setCanceledOnTouchOutside(false);
		return dlg;
	}

	public AlertDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
		return this;
	}

	public AlertDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
		return this;
	}
}
