/*
 * Builds a bottom menu entirely in code. builder() must be called first, because it creates the
 * dialog, the item container and the cancel row that the setters and show() use. addSheetItem only
 * records a choice. show() rebuilds the rows from the recorded list each time and then shows the
 * dialog.
 */
package com.cydavio.student.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of choices rising from the screen's bottom, with a 取消 below them.
 * <p>
 * Use: new ActionSheetDialog(context).builder().setCancelable(..).setCanceledOnTouchOutside(..)
 * .addSheetItem(..)...show(). A tap on a choice closes the dialog and calls back with the choice's
 * number (from 1).
 */
public class ActionSheetDialog {

	private final Context context;
	/**
	 * These three stay null until builder() runs.
	 */
	private Dialog dialog;
	private LinearLayout sheetLayout;
	private TextView cancelView;
	/**
	 * Kept in the order added; a choice's position plus 1 is the number its listener gets.
	 */
	private final List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(8);
		root.setPadding(pad, pad, pad, pad);

		// The ScrollView lets a long list of choices scroll while the cancel row stays below it.
		ScrollView scrollView = new ScrollView(context);
		sheetLayout = new LinearLayout(context);
		sheetLayout.setOrientation(LinearLayout.VERTICAL);
		sheetLayout.setBackgroundDrawable(roundRect());
		scrollView.addView(sheetLayout);
		root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		cancelView = itemView("取消", SheetItemColor.Blue);
		cancelView.setBackgroundDrawable(roundRect());
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses and calls no item listener.
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45));
		lp.topMargin = pad;
		root.addView(cancelView, lp);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// A transparent window shows only the two rounded white blocks, with the root's 8dp
		// padding as the gap around them.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Bottom-left gravity with zero offsets and full width pins the sheet to the bottom edge
		// across the screen.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.x = 0;
		wlp.y = 0;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * Needs builder() first, since cancelView is created there.
	 */
	public ActionSheetDialog setCancleColor(SheetItemColor color) {
		cancelView.setTextColor(Color.parseColor(color.value));
		return this;
	}

	public void show() {
		// Clearing first keeps a second show() from adding the rows again.
		sheetLayout.removeAllViews();
		for (int i = 0; i < sheetItems.size(); i++) {
			final int index = i + 1;
			final SheetItem item = sheetItems.get(i);
			// A 1px divider goes between rows, never above the first.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				sheetLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = itemView(item.name, item.color);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs before the dialog is dismissed; with three choices added,
					// tapping the third reports 3.
					item.itemClickListener.onClick(index);
					dialog.dismiss();
				}
			});
			sheetLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
		}
		dialog.show();
	}

	private TextView itemView(String text, SheetItemColor color) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.parseColor(color.value));
		return textView;
	}

	private GradientDrawable roundRect() {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.WHITE);
		drawable.setCornerRadius(dp(6));
		return drawable;
	}

	/**
	 * The result is truncated to int: 45dp at density 2.0 gives 90px.
	 */
	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
				.getDisplayMetrics());
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		final String name;
		final OnSheetItemClickListener itemClickListener;
		final SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * Hex strings that Color.parseColor reads for the item and cancel text.
		 */
		Blue("#037BFF"), Red("#FD4A2E"), Black("#000000");

		final String value;

		SheetItemColor(String value) {
			this.value = value;
		}
	}
}
