/*
 * Lists the reports the user has filed and how each was handled. getView recycles rows through a
 * ReportViewHolder kept in the view's tag and fills in the reported user's name, the date and the
 * reason. It then styles the status badge and shows or hides the handling note based on
 * process_status. The adapter reads directly from the list passed to the constructor.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

public class ReportAdapter extends BaseListAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList items = new ArrayList<>();

	public ReportAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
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

		ReportViewHolder holder;

		// New rows are inflated and their children cached once. Recycled rows take the holder back
		// from their tag.
		if (convertView == null) {
			holder = new ReportViewHolder();
			convertView = inflater.inflate(R.layout.my_report_list_item, null);
			holder.userNameView = (TextView) convertView.findViewById(R.id.user_name_tv);
			holder.datelineView = (TextView) convertView.findViewById(R.id.dateline_tv);
		
			holder.reportTextView = (TextView) convertView.findViewById(R.id.report_text_tv);
			holder.statusView = (TextView) convertView.findViewById(R.id.process_status_tv);
			holder.processTextView = (TextView) convertView.findViewById(R.id.process_text_tv);
			convertView.setTag(holder);
		} else {
			holder = (ReportViewHolder) convertView.getTag();
		}

		/** * 填充数据开始 * */
		TempEntity temp = (TempEntity) items.get(position);
		holder.userNameView.setText(temp.getInfo("user_name"));//被举报人昵称
		holder.datelineView.setText(temp.getInfo("dateline"));//举报时间
		
		holder.reportTextView.setText(temp.getInfo("report_text"));//举报原因
		// A process_status of 1 gives a blue handled badge and shows the note. Every other value
		// gives a grey unhandled badge and hides the note, so a recycled row does not keep an old
		// one.
		if (CommonUtils.parseIntSafe(temp.getInfo("process_status")) == 1) {//已处理
			holder.statusView.setBackgroundResource(R.drawable.blue_button_bg);
			holder.statusView.setText("已处理");
			holder.processTextView.setVisibility(View.VISIBLE);
			// The note is process_text, then "---", then process_time.
			holder.processTextView.setText(new StringBuilder(String.valueOf(temp.getInfo("process_text"))).append("---").append(temp.getInfo("process_time")).toString());
		} else {
			holder.statusView.setBackgroundResource(R.drawable.gray_button_bg_deep);
			holder.statusView.setText("未处理");
			holder.processTextView.setVisibility(View.GONE);
		}
		/** * 填充数据结束 * */
		return convertView;
	}
}
