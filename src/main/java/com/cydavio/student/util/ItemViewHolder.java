/*
 * Holds the child views of one popup row, stored as that row's tag.
 */
package com.cydavio.student.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	ImageView icon;
	TextView title;
	View redDot;
}
