/*
 * Binds the credit history rows held in the fragment's items list to list rows. Each row shows an
 * icon chosen by record type, the record text, its date and its point value with a percent sign.
 * The adapter reads the fragment's list directly, so rows appear only after the callback fills
 * items and calls notifyDataSetChanged. It stores the holder of the row being bound in the
 * fragment's holder field.
 */
package com.cydavio.student.credit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;

/**
 * 我的信用tab（详情页）ListView的适配器
 */
public class CreditDetailAdapter extends BaseListAdapter {
	final CreditDetailFragment fragment;
	private LayoutInflater inflater;

	public CreditDetailAdapter(CreditDetailFragment fragment, Context context) {
		this.fragment = fragment;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Counts the fragment's shared list, so the count changes as the callback appends pages
		// and onRefresh clears it.
		return fragment.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			fragment.holder = new CreditDetailViewHolder(fragment);
			convertView = inflater.inflate(R.layout.item_listview_fragment_credit_detail, null);
			fragment.holder.icon = (ImageView) convertView.findViewById(R.id.iv_listview_item_mycredit_detail);
			fragment.holder.title = (TextView) convertView.findViewById(R.id.tv_content_listview_item_mycredit_detail);
			fragment.holder.date = (TextView) convertView.findViewById(R.id.tv_date_listview_item_mycredit_detail);
			fragment.holder.score = (TextView) convertView.findViewById(R.id.tv_score_listview_item_mycredit_detail);
			
			convertView.setTag(fragment.holder);
		} else {
			fragment.holder = (CreditDetailViewHolder) convertView.getTag();
			
		}
		TempEntity te = (TempEntity) fragment.items.get(position);
		
		// A record_type of "1" picks the system icon; any other value picks the personal icon.
		if (te.getInfo("record_type").equals("1")) {
			fragment.holder.icon.setBackgroundResource(R.drawable.system);
		} else {
			fragment.holder.icon.setBackgroundResource(R.drawable.me);
		}

		fragment.holder.title.setText(te.getInfo("record_text"));
		fragment.holder.date.setText(te.getInfo("dateline"));
		StringBuffer sb = new StringBuffer();
		// For a point value of "5" the score shows "5%".
		sb.append(te.getInfo("point")).append("%");
		fragment.holder.score.setText(sb);

		return convertView;
	}

}
