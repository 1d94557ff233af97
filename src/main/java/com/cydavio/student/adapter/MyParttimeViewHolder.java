/*
 * Caches the child views of one part-time row, so getView can rebind a recycled row without
 * repeating findViewById lookups. One instance is stored as each row's tag.
 */
package com.cydavio.student.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MyParttimeViewHolder {
	ImageView statusIcon;
	TextView postNameView;
	Button operatingButton;
	Button unsubscribeButton;
	LinearLayout infoLayout;
	TextView workContentView;
	TextView wagesView;
	TextView companyView;
	LinearLayout wagesLayout;
	Button complaintsButton;
	Button confirmWagesButton;
}
