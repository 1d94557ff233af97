/*
 * Builds the contacts screen header and its friend rows. initPlateList inflates a strip of three
 * tiles from the parallel pic and tip arrays and gives each tile a TileClickListener holding its
 * index; that index decides which screen opens. getFriendListView fills a recycled friend row from
 * a MemberEntity, using a ViewHolder kept in the row's tag. Both use the activity passed to the
 * constructor for inflation, image loading and navigation.
 */
package com.cydavio.student.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.topic.TopicPlateEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.topic.TopicListActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.contacter.AttentionedCompanyActivity;
import com.cydavio.student.ui.contacter.NearByAndFriendsActivity;

public class ListItemContacterTopPlate implements View.OnClickListener {
	BaseActivity context;
	/**
	 * pic and tip are read with the same index, so they must keep the same length and the same
	 * order as the cases in TileClickListener.
	 */
	private int[] pic = { R.drawable.attentioned, R.drawable.my_friend,
			R.drawable.nearby_friend };
	private String[] tip = { "关注的企业", "小伙伴", "附近的人" };

	public ListItemContacterTopPlate(BaseActivity context) {
		super();
		this.context = context;
	}

	private View initPlateList(View view) {
		LayoutInflater m_inflater = LayoutInflater.from(context);
		if (view == null) {
			view = m_inflater.inflate(R.layout.contater_top, null);
		}
		LinearLayout plateLL = (LinearLayout) view
				.findViewById(R.id.contacter_top);
		plateLL.removeAllViews();
		for (int i = 0; i < pic.length; i++) {
			LinearLayout itemll = (LinearLayout) m_inflater.inflate(
					R.layout.item_contacter_top, plateLL, false);
			SimpleDraweeView p = (SimpleDraweeView) itemll
					.findViewById(R.id.iv_top_img);
			TextView t = (TextView) itemll.findViewById(R.id.tv_top_name);
			context.loadImgesFresco("res:///" + pic[i], p, true);
			t.setText(tip[i]);
			plateLL.addView(itemll);
			itemll.setOnClickListener(new TileClickListener(this, i));

		}
		return view;
	}

	/**
	 * A new row caches its child views in a ViewHolder set as the tag, and a recycled row reads
	 * them back from the tag. Every visibility and color is therefore set in both branches, which
	 * clears values left by the previous member.
	 */
	public View getFriendListView(View convertView, MemberEntity friend) {
		ViewHolder fHolder = null;
		if (convertView == null) {
			fHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.friends_list_item, null);
			fHolder.user_head_iv = (SimpleDraweeView) convertView
					.findViewById(R.id.user_head_iv);
			fHolder.vip_name_iv = (ImageView) convertView
					.findViewById(R.id.vip_name_iv);
			fHolder.nike_name_tv = (TextView) convertView
					.findViewById(R.id.nike_name_tv);
			fHolder.info_tv1 = (TextView) convertView
					.findViewById(R.id.info_tv1);
			fHolder.info_tv2 = (TextView) convertView
					.findViewById(R.id.info_tv2);
			fHolder.user_sex_iv = (ImageView) convertView
					.findViewById(R.id.user_sex_iv);
			fHolder.add_friends_bt = (Button) convertView
					.findViewById(R.id.add_friends_bt);
			fHolder.info_tv3 = (TextView) convertView
					.findViewById(R.id.info_tv3);
			fHolder.info_bottom_ll = convertView
					.findViewById(R.id.info_bottom_ll);

			convertView.setTag(fHolder);
		} else {
			fHolder = (ViewHolder) convertView.getTag();
		}
		fHolder.nike_name_tv.setText(friend.getNikeName());
		// A vip_level of 1 shows the badge and paints the name opaque red; any other value hides
		// the badge and paints the name black.
		if (CommonUtils.parseIntSafe(friend.getInfo("vip_level")) == 1) {
			fHolder.vip_name_iv.setVisibility(View.VISIBLE);
			fHolder.nike_name_tv.setTextColor(0xffff0000);
		} else {
			fHolder.vip_name_iv.setVisibility(View.GONE);
			fHolder.nike_name_tv.setTextColor(0xff000000);
		}
		context.loadImgesFresco(friend.getInfo("avatar"),
				fHolder.user_head_iv, true);

		// sex 1 and 2 pick the boy and girl icons; any other value hides the icon.
		if (CommonUtils.parseIntSafe(friend.getInfo("sex")) == 1) {
			fHolder.user_sex_iv.setVisibility(View.VISIBLE);
			fHolder.user_sex_iv.setImageResource(R.drawable.contact_boy);
		} else if (CommonUtils.parseIntSafe(friend.getInfo("sex")) == 2) {
			fHolder.user_sex_iv.setVisibility(View.VISIBLE);
			fHolder.user_sex_iv.setImageResource(R.drawable.contact_girl);
		} else {
			fHolder.user_sex_iv.setVisibility(View.GONE);
		}
		fHolder.info_tv1.setText(friend.getInfo("distance"));
		fHolder.info_tv2.setText(friend.getInfo("school_info"));
		fHolder.info_tv3.setText(friend.getInfo("signature"));
		fHolder.add_friends_bt.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * ctx and parent are not used; the header is built with the constructor's context.
	 */
	public View getView(BaseActivity ctx, ViewGroup parent, View convertView) {
		return initPlateList(convertView);
	}

	@Override
	public void onClick(View v) {
		TopicPlateEntity plate = (TopicPlateEntity) v.getTag();
		TopicListActivity.actionStart(context, plate);
	}

	/**
	 * Position 0 opens the followed-companies screen, and positions 1 and 2 open
	 * NearByAndFriendsActivity with 1 and 3 respectively; any other position does nothing.
	 */
	static class TileClickListener implements View.OnClickListener {
		final ListItemContacterTopPlate plate;
		private final int position;

		TileClickListener(final ListItemContacterTopPlate plate, final int i) {
			this.plate = plate;
			this.position = i;
		}

		@Override
		public void onClick(View v) {
			switch (position) {
			case 0:
				// 我关注的公司
				CommonUtils.startActivityByClass(plate.context,
						AttentionedCompanyActivity.class);
				break;
			case 1:
				// 我的好友
				NearByAndFriendsActivity.actionStart(plate.context, 1);
				break;
			case 2:
				// 附近的人
				NearByAndFriendsActivity.actionStart(plate.context, 3);
				break;
			default:
				break;
			}

		}
	}

	static class ViewHolder {
		SimpleDraweeView user_head_iv;
		ImageView vip_name_iv;
		TextView nike_name_tv;
		ImageView user_sex_iv;
		TextView info_tv1;
		TextView info_tv2;
		TextView info_tv3;
		Button add_friends_bt;
		View info_bottom_ll;
	}
}
