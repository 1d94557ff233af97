/*
 * Binds wallet detail rows, one WalletDetailEntity per position, from a list kept by reference.
 * WalletDetailFragment passes its own items list, which DetailLoadListener fills page by page.
 * Each row shows the source title, the amount colored by its income flag, and a relative add time.
 */
package com.cydavio.student.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.wallet.WalletDetailEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class WalletDetailAdapter extends BaseListAdapter {
	private ArrayList details = new ArrayList();
	private BaseActivity activity;
	private LayoutInflater inflater;
	
	public WalletDetailAdapter(BaseActivity activity, ArrayList details) {
		this.activity = activity;
		this.details = details;
		this.inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        WalletDetailViewHolder holder;
        if (convertView == null) {
            // The holder is created together with a newly inflated row, and recycled rows reuse it
            // through the tag.
            holder = new WalletDetailViewHolder(this);
            convertView = inflater.inflate(R.layout.item_wallet_detail, null);
            holder.titleTv = (TextView) convertView.findViewById(R.id.source_title_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.add_time_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.money_tv);
            convertView.setTag(holder);
        } else {
            holder = (WalletDetailViewHolder) convertView.getTag();
        }

        WalletDetailEntity detail = (WalletDetailEntity) details.get(position);
        holder.titleTv.setText(detail.getSource_title());
        // Only is_income equal to 1 uses green, and any other value, including 0, uses red. The
        // color is set on every bind because rows are recycled.
        if (detail.getIs_income()==1){
        	holder.moneyTv.setTextColor(activity.getResources().getColor(R.color.green));
        }else{
        	holder.moneyTv.setTextColor(activity.getResources().getColor(R.color.red));
        }
        holder.moneyTv.setText(detail.getMoney());
        // The add time goes through CommonUtils.formatRelativeTime, the same formatting the cash
        // records use.
        holder.timeTv.setText(CommonUtils.formatRelativeTime(detail.getAdd_time()));
		return convertView;
	}
}
