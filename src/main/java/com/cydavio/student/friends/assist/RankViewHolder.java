package com.cydavio.student.friends.assist;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Child views of one rank row, stored as the row's tag so reused rows skip findViewById.
 */
class RankViewHolder {
	TextView rankView;//排名
	TextView nameView;//姓名
	TextView schoolView;//学校
	TextView rankNumView;//帮助人数
	ImageView sexView;//性别 
	SimpleDraweeView avatarView;//头像
	final RankAdapter owner;

	RankViewHolder(RankAdapter adapter) {
		owner = adapter;
	}
}
