/*
 * Holds the title and optional icon for one action entry; constructors resolve resource IDs
 * through the Context's Resources, and callers read the public fields directly.
 */
package com.cydavio.student.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * @desc Action item with a title and an optional icon.
 */
public class ActionItem {

	public Drawable mDrawable;
	public CharSequence mTitle;
	/**
	 * Defaults to false; no constructor sets it, so callers assign it after construction.
	 */
	public boolean isRed = false;

	public ActionItem(Context context, CharSequence title, int drawableId) {
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
	}

	public ActionItem(Context context, int titleId, int drawableId) {
		mTitle = context.getResources().getText(titleId);
		mDrawable = context.getResources().getDrawable(drawableId);
	}

	public ActionItem(Drawable drawable, CharSequence title) {
		mDrawable = drawable;
		mTitle = title;
	}

	public ActionItem(CharSequence title) {
		mTitle = title;
	}
}
