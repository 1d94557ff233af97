/*
 * Binds ranking entries (RankEntity) to list rows. Each row shows name, school, total count, an
 * avatar loaded through the hosting BaseActivity, a sex icon and a medal background for the top
 * three ranks. Rows are recycled through a RankViewHolder stored as the row's tag, so views are
 * looked up only when a row is first inflated.
 */
package com.cydavio.student.friends.assist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.assist.RankEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter{

	ArrayList entities;
	LayoutInflater inflater;
	BaseActivity activity;
	/**
	 * Indexes 0, 1 and 2 hold the backgrounds for ranks 1, 2 and 3.
	 */
	int[] rankIcons = new int[] {
			R.drawable.champion_icon,
			R.drawable.runnerup_icon,
			R.drawable.bronze_icon,
			R.drawable.rank_icon
	};
	
	public RankAdapter(ArrayList entities, Context context) {
		this.entities = entities;
		inflater = LayoutInflater.from(context);
		// The context must be a BaseActivity because avatars are loaded through it, and any other
		// context fails this cast.
		activity = (BaseActivity) context;
	}
	
	public RankEntity getEntity(int position) {
		return (RankEntity) entities.get(position);
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getEntity(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so layout params on the item layout's root are not
			// applied.
			convertView = inflater.inflate(R.layout.item_assist_rank, null);
			holder = new RankViewHolder(this);
			holder.rankView = (TextView) convertView.findViewById(R.id.rank_rank_tv);
			holder.nameView = (TextView) convertView.findViewById(R.id.rank_name_tv);
			holder.schoolView = (TextView) convertView.findViewById(R.id.rank_school_tv);
			holder.rankNumView = (TextView) convertView.findViewById(R.id.rank_ranknum_tv);
			holder.sexView = (ImageView) convertView.findViewById(R.id.rank_sex_iv);
			holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.rank_iv);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}
		RankEntity entity = getEntity(position);
		holder.nameView.setText(entity.getNike_name());
		holder.schoolView.setText(entity.getSchool_name());
		holder.rankNumView.setText(entity.getTotal_num());
		activity.loadImgesFresco(entity.getMember_avatar(), holder.avatarView, true);
		
		// Sex code "1" shows the male icon and "2" the female icon. Any other value clears the
		// image so a recycled row does not keep the previous icon. getSex() must not return null
		// here.
		if (entity.getSex().equals("1")) {
			holder.sexView.setImageResource(R.drawable.ic_man);
		} else if(entity.getSex().equals("2")) {
			holder.sexView.setImageResource(R.drawable.ic_woman);
		} else {
			holder.sexView.setImageDrawable(null);
		}
		
		// Ranks 1 to 3 show the number over a medal, e.g. rank 2 uses rankIcons[1]. Any other rank
		// gets empty text and a white background, which also resets recycled rows.
		if (entity.getRank() == 1) {
			holder.rankView.setText(String.valueOf(entity.getRank()));
			holder.rankView.setBackgroundResource(rankIcons[0]);
		} else if (entity.getRank() == 2) {
			holder.rankView.setText(String.valueOf(entity.getRank()));
			holder.rankView.setBackgroundResource(rankIcons[1]);
			
		} else if(entity.getRank() == 3){
			holder.rankView.setText(String.valueOf(entity.getRank()));
			holder.rankView.setBackgroundResource(rankIcons[2]);
		} else {
			holder.rankView.setText("");
			holder.rankView.setBackgroundResource(R.color.white);
		}
		
		CommonUtils.logTaggedMessage("page", "rank:"+String.valueOf(entity.getRank()) + "position:"+position);
		
		return convertView;
	}
}
