package com.cydavio.student.adapter;

import android.widget.TextView;

/**
 * Cached views of one my_report_list_item row, kept as that row's tag.
 */
class ReportViewHolder {
	TextView userNameView;//被举报人昵称
	TextView datelineView;//举报时间
	TextView reportTextView;//举报原因
	TextView statusView;//处理状态
	TextView processTextView;//处理信息
}
