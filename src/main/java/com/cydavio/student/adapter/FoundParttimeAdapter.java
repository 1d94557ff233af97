/*
 * Shows the user's part-time discoveries, newest first as supplied, grouped under month headers. A
 * header appears when a row's month or year differs from the row above. The year is added to the
 * header only for past years. Each row shows the post name, or the content when the name is empty,
 * and the amount. Invite and self-apply summaries appear only when their counts are positive. A
 * coloured status label maps codes 1 to 4.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.FoundParttimeEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

public class FoundParttimeAdapter extends BaseListAdapter {
	
	private ArrayList entities = new ArrayList();
	private LayoutInflater inflater;
	private BaseActivity activity;
	
	public FoundParttimeAdapter(Context context, ArrayList entities) {
		super();
		// The context must be a BaseActivity, or this cast throws ClassCastException; it is kept
		// for colour resources.
		this.activity = (BaseActivity)context;
		this.entities = entities;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        FoundParttimeHolder holder;
        
        if(convertView == null){
            
            holder = new FoundParttimeHolder();
            // Views are found once per inflated row and kept in the holder stored on the row's
            // tag.
            convertView = inflater.inflate(R.layout.item_my_found_parttime, null);
            holder.monthView = (TextView) convertView.findViewById(R.id.month_tv);
            holder.monthLine = (View) convertView.findViewById(R.id.month_line);
            holder.postNameView = (TextView) convertView.findViewById(R.id.post_name_tv);
            holder.useAmountView = (TextView) convertView.findViewById(R.id.use_amount_tv);
            holder.inviteLayout = (LinearLayout) convertView.findViewById(R.id.invite_ll);
            holder.inviteTextView = (TextView) convertView.findViewById(R.id.invite_text_tv);
            holder.inviteMoneyView = (TextView) convertView.findViewById(R.id.invite_money_tv);
            holder.autoLayout = (LinearLayout) convertView.findViewById(R.id.auto_ll);
            holder.autoTextView = (TextView) convertView.findViewById(R.id.auto_text_tv);
            holder.autoMoneyView = (TextView) convertView.findViewById(R.id.auto_money_tv);
            holder.datelineView = (TextView) convertView.findViewById(R.id.dateline_tv);
            holder.statusView = (TextView) convertView.findViewById(R.id.status_tv);
            
            convertView.setTag(holder);
            
        }else{
            holder = (FoundParttimeHolder) convertView.getTag();
        }
        
        FoundParttimeEntity item = (FoundParttimeEntity)entities.get(position);
        
        // Rows are recycled, so the optional parts are hidden first and shown again below only
        // when this item needs them. Otherwise a reused row would keep a header or summary from
        // its previous item.
        holder.monthView.setVisibility(View.GONE);
        holder.monthLine.setVisibility(View.GONE);
        holder.inviteLayout.setVisibility(View.GONE);
        holder.autoLayout.setVisibility(View.GONE);
        
        // The dateline is in seconds. The L suffix makes the product a long millisecond value, so
        // 1,400,000,000 seconds does not overflow int.
        Date dateItem = new Date(item.getDateline() * 1000L);
        // Date.getMonth is zero-based, so adding one gives 1 to 12.
        int month = dateItem.getMonth() + 1;
        boolean first = false;
        // Position 0 always gets a header. Later rows compare their month and year with the
        // previous row's.
        if(position <= 0){
            first = true;
        }else{
            FoundParttimeEntity preItem = (FoundParttimeEntity)entities.get(position-1);
            Date preDateItem = new Date(preItem.getDateline() * 1000L);
            int preMonth = preDateItem.getMonth() + 1;
            // Comparing the year as well keeps two different Marches apart. For example, a March
            // 2015 row followed by a March 2014 row still gets a new header.
            if(preMonth != month || preDateItem.getYear() != dateItem.getYear()) first = true;
        }
        
        if(first){
            holder.monthView.setVisibility(View.VISIBLE);
            holder.monthLine.setVisibility(View.VISIBLE);
            
            int dateItemYear = dateItem.getYear();
            Date now = new Date();
            int nowYear = now.getYear();
            // For an item from 2014 viewed in 2015 the header reads 2014年3月; in the current year
            // it is just 3月.
            if(nowYear != dateItemYear){
                // Date.getYear() counts from 1900
                holder.monthView.setText((dateItemYear + 1900)+"年"+month+"月");
            }else{
                holder.monthView.setText(month+"月");
            }            
        }
        
        // Post name must be non-null here; an empty name falls back to the free-text content.
        if(!item.getPost_name().equals("")){
            holder.postNameView.setText(item.getPost_name());
        }else{
            holder.postNameView.setText(item.getContent());
        }
        holder.useAmountView.setText(item.getUse_amount());
        if(item.getInvite_num() > 0){
            holder.inviteLayout.setVisibility(View.VISIBLE);
            holder.inviteMoneyView.setText(item.getInvite_money());
            SpannableString inviteOn = new SpannableString("成功邀请"+item.getInvite_num()+" 位小伙伴上岗");
            // The blue span is fixed at characters 4 to 6, whatever the count's length. With count
            // 2 the text begins 成功邀请2 位, so it colours "2 位".
            inviteOn.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.bule)), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.inviteTextView.setText(inviteOn);
        }
        if(item.getAuto_num() > 0){
            holder.autoLayout.setVisibility(View.VISIBLE);
            holder.autoMoneyView.setText(item.getAuto_money());
            SpannableString autoOn = new SpannableString("自主报名 "+item.getAuto_num()+" 位小伙伴上岗");
            // This prefix ends with a space, so with count 3 the same fixed range 4 to 6 colours
            // the space, the digit and the following space.
            autoOn.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.bule)), 4, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.autoTextView.setText(autoOn);
        }
        // formatRelativeTime receives the raw seconds value, not the millisecond Date used above.
        holder.datelineView.setText(CommonUtils.formatRelativeTime(item.getDateline()));
        switch (item.getStatus()){
        case 1:
            holder.statusView.setText("成功发现");
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.green));
            break;
        case 2:
            holder.statusView.setText("等待审核");
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.gray_79));
            break;
        case 3:
            holder.statusView.setText("审核中");
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.gray_79));
            break;
        case 4:
            holder.statusView.setText("审核未通过");
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.red));
            break;
        // Any other code prints the unknown-status label followed by the number; for example, 7
        // gives 未知状态7.
        default:
            holder.statusView.setText("未知状态"+item.getStatus());
            break;
        }
        
        return convertView;
    }
}
