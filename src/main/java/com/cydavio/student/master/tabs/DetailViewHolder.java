/*
 * Caches the four text views of one detail row, so a recycled row can be filled again without
 * finding its views again.
 */
package com.cydavio.student.master.tabs;

import android.widget.TextView;

/**
 * 列表项视图绑定类
 *
 */
class DetailViewHolder {
	final MasterDetailFragment owner;
	public TextView contentText;
	public TextView dateText;
	public TextView rankNoteText;
	public TextView applyStateText;

	DetailViewHolder(MasterDetailFragment owner) {
		this.owner = owner;
	}
}
