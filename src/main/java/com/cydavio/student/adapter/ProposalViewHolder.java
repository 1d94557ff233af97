package com.cydavio.student.adapter;

import android.widget.TextView;

/**
 * Cached views of one my_proposal_itme row, kept as that row's tag.
 */
class ProposalViewHolder {
	TextView contentView;//意见内容
	TextView datelineView;//发布时间
	TextView feedbackView;//回复内容
	TextView addTimeView;//回复时间
}
