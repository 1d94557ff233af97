/*
 * Sheet item handler that copies the bound TextView's current text to the clipboard, whichever
 * index is clicked.
 */
package com.cydavio.student.util;

import com.cydavio.student.view.ActionSheetDialog;

class CopyItemClickListener implements ActionSheetDialog.OnSheetItemClickListener
{

	CopyItemClickListener(CopyLongClickListener _pcls)
	{
		pcls = _pcls;
	}

	final CopyLongClickListener pcls;

	public void onClick(int i)
	{
		ClipboardUtils.copyText(pcls.textView.getText().toString(), pcls.activity);
	}
}
