/*
 * Shows cash records, one row per CashRecordEntity, reading from the list passed in. That list is
 * kept by reference, so changes the caller makes appear after notifyDataSetChanged. getView
 * inflates a row only once and caches its text views in a CashRecordViewHolder stored as the
 * view's tag. Every call then rebinds the card, times, state and amount.
 */
package com.cydavio.student.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.wallet.CashRecordEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class CashRecordAdapter extends BaseListAdapter {
	private ArrayList cashRecords;
	private LayoutInflater inflater;
	
	public CashRecordAdapter(BaseActivity activity, ArrayList cashRecords) {
		this.cashRecords = cashRecords;
		this.inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return cashRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return cashRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        CashRecordViewHolder holder;
        if (convertView == null) {
            // New rows get a fresh holder, and recycled rows reuse the one kept in their tag.
            holder = new CashRecordViewHolder(this);
            convertView = inflater.inflate(R.layout.item_wallet_extraction_list, null);
            holder.cardInfoTv = (TextView) convertView.findViewById(R.id.card_info_tv);
            holder.addTimeTv = (TextView) convertView.findViewById(R.id.add_time_tv);
            holder.stateTv = (TextView) convertView.findViewById(R.id.state_tv);
            holder.issueTimeTv = (TextView) convertView.findViewById(R.id.issue_time_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.money_tv);
            convertView.setTag(holder);
        } else {
            holder = (CashRecordViewHolder) convertView.getTag();
        }

        CashRecordEntity cashRecord = (CashRecordEntity) cashRecords.get(position);
        // Card name and number are joined by a dash. For example, a name of Bank and a number of
        // 1234 give Bank-1234.
        holder.cardInfoTv.setText(cashRecord.getCard_name() + "-" + cashRecord.getCard_number());
        holder.addTimeTv.setText(CommonUtils.formatRelativeTime(cashRecord.getAdd_time()));
        holder.stateTv.setText(cashRecord.getState_memo());
        holder.moneyTv.setText(cashRecord.getMoney());
        // An issue time of zero or less counts as none and hides the field. Visibility is set on
        // every bind because the row may be recycled from a record in the other state.
        if(cashRecord.getIssue_time()>0){
            holder.issueTimeTv.setVisibility(View.VISIBLE);
            holder.issueTimeTv.setText(CommonUtils.formatRelativeTime(cashRecord.getIssue_time()));
        }else{
            holder.issueTimeTv.setVisibility(View.GONE);
        }
		return convertView;
	}
}
