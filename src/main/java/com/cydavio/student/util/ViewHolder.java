/*
 * Caches one popup row's title TextView so ActionItemAdapter avoids repeated lookups.
 */
package com.cydavio.student.util;

import android.widget.TextView;

class ViewHolder
{
 TextView title;

	ViewHolder()
	{
	}
}
