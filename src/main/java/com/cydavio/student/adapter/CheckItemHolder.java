/*
 * Holds the checkbox of one reusable row in the check list.
 */
package com.cydavio.student.adapter;

import android.widget.CheckBox;

class CheckItemHolder {
	CheckBox checkBox;
}
