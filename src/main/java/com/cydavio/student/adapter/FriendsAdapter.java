/*
 * Binds a list of MemberEntity rows to friends_list_item views for a BaseActivity, reusing
 * recycled rows through FriendViewHolder tags. Each row shows the name with VIP marking, the
 * avatar, a sex icon, distance, school and a last line chosen by listType. For non-zero list
 * types, members who are not yet friends also get an add button whose tap goes to
 * NoteClickListener with the row position. The members list is held by reference, and the listener
 * reads it again at click time.
 */
package com.cydavio.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class FriendsAdapter extends BaseListAdapter implements
		View.OnClickListener {
	private LayoutInflater inflater;
	/**
	 * Shared with NoteClickListener, which looks the member up by position when the button is
	 * tapped, not when the row is bound.
	 */
	ArrayList members;
	BaseActivity activity;
	/**
	 * 0 hides the add button on every row; 1 shows the work date in the last line; any other value
	 * shows the signature, and every non-zero value offers the button to non-friends.
	 */
	private int listType;

	public FriendsAdapter(BaseActivity activity, ArrayList members, int listType) {
		this.activity = activity;
		this.members = members;
		this.inflater = LayoutInflater.from(activity);
		this.listType = listType;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private MemberEntity currentMember;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FriendViewHolder holder;
		View contentView = convertView;
		// Only a fresh row pays for inflation and the lookups; the holder is stored as the tag so
		// the else branch can recover it.
		if (convertView == null) {
			holder = new FriendViewHolder();
			contentView = inflater.inflate(R.layout.friends_list_item, null);
			holder.avatar = (SimpleDraweeView) contentView.findViewById(R.id.user_head_iv);// 头像
			holder.vipIcon = (ImageView) contentView.findViewById(R.id.vip_name_iv);// V标志
			holder.nickName = (TextView) contentView
					.findViewById(R.id.nike_name_tv);// 昵称
			holder.distanceText = (TextView) contentView
					.findViewById(R.id.info_tv1);// 距离
			holder.schoolText = (TextView) contentView
					.findViewById(R.id.info_tv2);// 学校信息
			holder.sexIcon = (ImageView) contentView
					.findViewById(R.id.user_sex_iv);//性别
			holder.addButton = (Button) contentView
					.findViewById(R.id.add_friends_bt);// 添加好友
			holder.infoText = (TextView) contentView.findViewById(R.id.info_tv3);// 个性签名
			holder.bottomLayout = (View) contentView
					.findViewById(R.id.info_bottom_ll);
			contentView.setTag(holder);
		} else {
			holder = (FriendViewHolder) contentView.getTag();
		}

		MemberEntity member = (MemberEntity) members.get(position);
		currentMember = (MemberEntity) members.get(position);
		holder.nickName.setText(member.getNikeName());
		// A vip_level of 1 shows the V icon and paints the name red (0xFFFF0000); any other value
		// hides the icon and sets black, which a recycled row needs because it may still be red.
		if(CommonUtils.parseIntSafe(member.getInfo("vip_level"))==1) {
			holder.vipIcon.setVisibility(View.VISIBLE);
			holder.nickName.setTextColor(0xFFFF0000);
		} else {
			holder.vipIcon.setVisibility(View.GONE);
			holder.nickName.setTextColor(0xFF000000);
		}
		activity.loadImgesFresco(member.getInfo("avatar"), holder.avatar, true);
		// a recycled row may have hidden the icon for a previous member
		holder.sexIcon.setVisibility(View.VISIBLE);
		// Sex 1 and 2 pick the boy and girl drawables; any other value hides the icon.
		if(CommonUtils.parseIntSafe(member.getInfo("sex"))==1)
			holder.sexIcon.setImageResource(R.drawable.contact_boy);
		else if(CommonUtils.parseIntSafe(member.getInfo("sex"))==2)
			holder.sexIcon.setImageResource(R.drawable.contact_girl);
		else
			holder.sexIcon.setVisibility(View.GONE);
		holder.distanceText.setText(member.getInfo("distance"));
		holder.schoolText.setText(member.getInfo("school_info"));
		// listType 1 shows workdate in the last text line; every other type shows the signature.
		if (listType == 1)
			holder.infoText.setText(member.getInfo("workdate"));
		else
			holder.infoText.setText(member.getInfo("signature"));
		// Type 0 never shows the add button, whatever the friendship state.
		if (listType != 0) {
			// Existing friends (isfriends 1) get no button; others get a visible button with a new
			// listener for this position, replacing whatever listener a recycled row carried.
			if (CommonUtils.parseIntSafe(member.getInfo("isfriends")) == 1)
				holder.addButton.setVisibility(View.GONE);
			else {
				holder.addButton.setVisibility(View.VISIBLE);
				holder.addButton.setTag(Integer.valueOf(position));
				holder.addButton.setOnClickListener(new NoteClickListener(this, position));
			}
		} else
			holder.addButton.setVisibility(View.GONE);
		return contentView;
	}

	@Override
	public void onClick(View v) {

	}
}
