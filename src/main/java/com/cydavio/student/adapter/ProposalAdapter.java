/*
 * Lists the user's feedback submissions together with the support reply. getView recycles rows
 * through a ProposalViewHolder stored as the view's tag. It then fills the content and date, and
 * uses process_status to choose between the reply text with its time and a not-yet-answered note.
 * It reads from the list given to the constructor without copying it.
 */
package com.cydavio.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

public class ProposalAdapter extends BaseListAdapter {

	private LayoutInflater inflater;

	private ArrayList items;

	/**
	 * The activity is used only to obtain the inflater.
	 */
	public ProposalAdapter(BaseActivity activity, ArrayList items) {
		this.items = items;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ProposalViewHolder holder;

		// Inflating and looking up children happen only for new rows; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new ProposalViewHolder();
			convertView = inflater.inflate(R.layout.my_proposal_itme, null);
			holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
			
			holder.datelineView = (TextView) convertView.findViewById(R.id.dateline_tv);
		
			holder.feedbackView = (TextView) convertView.findViewById(R.id.content_feedback_tv);
			holder.addTimeView = (TextView) convertView.findViewById(R.id.add_time_tv);
			
			convertView.setTag(holder);
		} else{
			holder = (ProposalViewHolder) convertView.getTag();
		}

		/** * 填充数据开始 * */
		TempEntity temp = (TempEntity) items.get(position);
		holder.contentView.setText(temp.getInfo("fb_content"));//意见内容
		holder.datelineView.setText(temp.getInfo("dateline"));//发布时间
		// Only a process_status of 1 counts as answered. Any other value, e.g. 0, shows the fixed
		// not-yet-replied text and hides the reply time, which a recycled row would otherwise keep
		// showing.
		if (CommonUtils.parseIntSafe(temp.getInfo("process_status")) == 1) {//已处理
			holder.feedbackView.setText("客服回复："+temp.getInfo("content_feedback"));//回复内容
			holder.addTimeView.setText(temp.getInfo("add_time"));//回复时间
			holder.addTimeView.setVisibility(View.VISIBLE);
		} else {
			holder.feedbackView.setText("客服回复：暂未回复");
			holder.addTimeView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
