/*
 * A plain Dialog built with a given theme, adding no behavior of its own.
 */
package com.cydavio.student.util;

import android.app.Dialog;
import android.content.Context;

public class StyledDialog extends Dialog
{

	public StyledDialog(Context context, int theme)
	{
		super(context, theme);
	}

}
