/*
 * Lists the user's part-time job applications and drives the action each row offers. getView binds
 * a row and puts a HashMap tag on each action button: key 1 holds the list position, key 2 the
 * operation code, and key 3 whether a tap should act. Every button shares this adapter as its
 * click listener, so onClick reads the tag to pick the operation. It then either opens a screen
 * for cancelling, evaluating, reporting or finishing, or shows a confirmation dialog whose
 * listener calls the server.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.fragment.list.PartTimeFragment;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.ui.ReportActivity;
import com.cydavio.student.ui.WorkFinishActivity;
import com.cydavio.student.ui.member.AddEvaluateActivity;
import com.cydavio.student.ui.member.CancelApplyActivity;
import com.cydavio.student.ui.member.MyParttimeActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyParttimeAdapter extends BaseListAdapter implements View.OnClickListener {

private LayoutInflater inflater;
/**
 * Package-private so the dialog listeners and their callbacks can call getJSON, showAlert,
 * showError and setRefresh, and can reach myApplication.
 */
MyParttimeActivity activity;
private ArrayList items = new ArrayList<>();

public MyParttimeAdapter(Context context, ArrayList items, PartTimeFragment fragment) {
	// The context must be a MyParttimeActivity, otherwise this cast throws ClassCastException.
	activity=(MyParttimeActivity) context;
	this.items = items;
	inflater = LayoutInflater.from(context);
}

/**
 * Sets the background and the label, then makes the button visible. Each call therefore also
 * reveals a button that was hidden earlier in the bind.
 */
private void setButtonState(Button btn_operating_button,String btn_text,int btn_background){
	btn_operating_button.setBackgroundResource(btn_background);
	btn_operating_button.setText(btn_text);
	btn_operating_button.setVisibility(View.VISIBLE);
}

/** 填充ViewHolder */
@Override
public View getView(int position, View convertView, ViewGroup parent) {
	final MyParttimeViewHolder holder;
	// Rows are recycled. A view is inflated and its children cached in a MyParttimeViewHolder only
	// when no view is passed in.
	if (convertView == null) {
		holder = new MyParttimeViewHolder();
		convertView = inflater.inflate(R.layout.me_parttime_list_item, null);
		holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_internship_iv);
		holder.postNameView = (TextView) convertView.findViewById(R.id.post_name_tv);
		holder.operatingButton = (Button) convertView.findViewById(R.id.operating_button_bt);
		holder.unsubscribeButton = (Button) convertView.findViewById(R.id.btn_unsubscribe);
		holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.info_ll);
		holder.workContentView = (TextView) convertView.findViewById(R.id.info_tv1);
		holder.wagesView = (TextView) convertView.findViewById(R.id.info_tv2);
		holder.companyView = (TextView) convertView.findViewById(R.id.info_tv3);
		holder.wagesLayout = (LinearLayout) convertView.findViewById(R.id.wages_ll);
		holder.complaintsButton = (Button) convertView.findViewById(R.id.complaints_wages_bt);
		holder.confirmWagesButton = (Button) convertView.findViewById(R.id.confirm_wages_bt);
		convertView.setTag(holder);
	}else{
		holder = (MyParttimeViewHolder) convertView.getTag();
	}
	// Reset because a recycled row may still show this button from state 1 or 2. Only those states
	// make it visible again below.
	holder.unsubscribeButton.setVisibility(View.GONE);
	
	/**	* 填充数据开始	* */
	TempEntity temp=(TempEntity) items.get(position);
	// A job_group of 12 shows the internship icon.
	if (CommonUtils.parseIntSafe(temp.getInfo("job_group"))==12) {	//实习标示
		holder.statusIcon.setVisibility(View.VISIBLE);
	}else {
		holder.statusIcon.setVisibility(View.GONE);
	}
	holder.postNameView.setText(new StringBuilder(String.valueOf(temp.getInfo("info_number"))).append(" - ").append(temp.getInfo("post_name")).toString());
	HashMap holderMap = new HashMap<>();
	holderMap.put(1, position);
	holderMap.put(3, true);
	holder.postNameView.setTag(holderMap);

	holder.workContentView.setText("工作内容："+temp.getInfo("job_content"));
	holder.wagesView.setText("工资待遇："+temp.getInfo("wages"));
	holder.companyView.setText("招聘企业："+temp.getInfo("company_name"));
	// Tag for the main button, starting with the position and an enabled flag. The branches below
	// add the operation code under key 2, and the map is attached as the tag after them.
	HashMap  hashMap = new HashMap<>();
	hashMap.put(1, position);
	hashMap.put(3, true);
	// The same listener serves every button. The main button is then hidden by default, and only
	// the closed state and apply_state 1, 2 and 4 show it again. In any other state it cannot be
	// tapped, so onClick never receives its map without key 2.
	holder.operatingButton.setOnClickListener(this);
	
	//默认不显示功能按钮
	holder.operatingButton.setVisibility(View.GONE);
	//报名状态信息
	int apply_state = CommonUtils.parseIntSafe(temp.getInfo("apply_state"));
	// A closed entry greys the row, hides both info sections and sets key 3 to false with code 0,
	// so onClick returns before it uses the position.
	if (CommonUtils.parseIntSafe(temp.getInfo("is_close"))==1) {	//已退订
		convertView.setBackgroundResource(R.color.gray_f9);
		hashMap.put(3, false);
		hashMap.put(2, 0);
		setButtonState(holder.operatingButton, "已退订", R.drawable.gray_button_bg_deep);
		holder.infoLayout.setVisibility(View.GONE);
		holder.wagesLayout.setVisibility(View.GONE);
	}else{
		// Background 0 clears the grey that a recycled closed row may still carry.
		convertView.setBackgroundResource(0);
		holder.infoLayout.setVisibility(View.VISIBLE);
		switch (apply_state) {
		// State 1: the main button cancels the application (code 1), and the second button
		// confirms admission (code 6).
		case 1:
			hashMap.put(2, 1);
			setButtonState(holder.operatingButton, "退订工作", R.drawable.blue_button_bg);
			holder.unsubscribeButton.setVisibility(View.VISIBLE);
			HashMap hashMap2 = new HashMap<>();
			hashMap2.put(1, position);
			hashMap2.put(3, true);
			hashMap2.put(2, 6);
			holder.unsubscribeButton.setOnClickListener(this);
			holder.unsubscribeButton.setTag(hashMap2);
			setButtonState(holder.unsubscribeButton, "我已录取", R.drawable.blue_button_bg);
			break;
		// State 2: the main button signs in (code 2), and the second button marks the work as
		// finished (code 7).
		case 2:
			hashMap.put(2, 2);
			setButtonState(holder.operatingButton, "工作签到", R.drawable.blue_button_bg);
			holder.unsubscribeButton.setVisibility(View.VISIBLE);
			HashMap hashMap3 = new HashMap<>();
			hashMap3.put(1, position);
			hashMap3.put(3, true);
			hashMap3.put(2, 7);
			holder.unsubscribeButton.setOnClickListener(this);
			holder.unsubscribeButton.setTag(hashMap3);
			setButtonState(holder.unsubscribeButton, "工作已结束", R.drawable.blue_button_bg);
			break;
		// State 4: only the main button is shown, for evaluation (code 3). State 3 shows no main
		// button.
		case 4:
			hashMap.put(2, 3);
			setButtonState(holder.operatingButton, "评价", R.drawable.blue_button_bg);
			break;
		}
		
		// The wages section appears for states 3 and 4 unless wages_payment parses to 1. Its
		// buttons file a wage complaint (code 4) or confirm receipt (code 5). For example,
		// apply_state 4 with wages_payment 0 shows the evaluate button and both wages buttons.
		if (apply_state==3 || apply_state==4) {
			if (CommonUtils.parseIntSafe(temp.getInfo("wages_payment"))==1) {//已付工资
				holder.wagesLayout.setVisibility(View.GONE);
			}else {
				holder.wagesLayout.setVisibility(View.VISIBLE);
				HashMap hashMap2 = new HashMap<>();
				hashMap2.put(1, position);
				hashMap2.put(3, true);
				hashMap2.put(2, 4);
				holder.complaintsButton.setOnClickListener(this);
				holder.complaintsButton.setTag(hashMap2);
				// A new map is needed here, because reusing the previous one would also change the
				// complaint button's tag.
				hashMap2 = new HashMap<>();
				hashMap2.put(1, position);
				hashMap2.put(3, true);
				hashMap2.put(2, 5);
				holder.confirmWagesButton.setOnClickListener(this);
				holder.confirmWagesButton.setTag(hashMap2);
			}
		}else {
			holder.wagesLayout.setVisibility(View.GONE);
		}
	}
	/**	* 填充数据结束	* */
	
	holder.operatingButton.setTag(hashMap);
	return convertView;
}

/**
 * arg1  列表位置
 * arg2 <p>
 * 1-取消报名 <p>2-工作签到 <p>3-工作评价 <p>4-举报（工资投诉） <p>5-确认工资已经收到（未收到请勿点击确定） <p>6-确认录取 <p>7-工作已结束
 * arg3 是否可操作的标志位
 */
@Override
public void onClick(View v) {
	// The tag must be the HashMap built in getView. Key 3 is checked first, so a closed entry does
	// nothing.
	HashMap  hashMap=(HashMap) v.getTag();
	boolean isSuccess = (Boolean) hashMap.get(3);
	if (!isSuccess) {
		return;
	}
	int position = (Integer) hashMap.get(1);
	// An empty list leaves nothing to act on.
	if (items.size()==0) {
		return;
	}
	TempEntity temp=(TempEntity) items.get(position);
	int operating_type = (Integer) hashMap.get(2);
	Intent intent;
	// Each code from 1 to 7 maps to one action, and any other code falls through and does nothing.
	switch (operating_type) {
	case 1:	//取消报名
		gotoCancelApply(temp);
		break;
	case 2:	//工作签到
		confirmSignIn(temp);
		break;
	case 3:	//评价
		intent = new Intent();
		intent.putExtra("parttime_id", temp.getInfo("parttime_id"));	//兼职id
		intent.putExtra("company_id", temp.getInfo("company_id"));	//公司id
		// The passed name joins the company and post names with " - ".
		intent.putExtra("company_name", new StringBuilder(String.valueOf(temp.getInfo("company_name"))).append(" - ").append(temp.getInfo("post_name")).toString());	//公司名称
		// operating_type, here 3, is handed to startActivityForResultWithClass, just as the cancel
		// flow hands over the literal 1.
		CommonUtils.startActivityForResultWithClass(activity, intent, AddEvaluateActivity.class, operating_type);
		break;
	case 4:	//举报
		gotoReport(temp);
		break;
	case 5:	//确认工资已经收到
		confirmReceipt(temp);
		break;
	case 6:
		confirmAdmit(temp);
		break;
	case 7:
		WorkFinishActivity.actionStart(activity, temp.getInfo("parttime_id"),
				0);
		break;
	}
}

/** 去取消报名 **/
private void gotoCancelApply(TempEntity temp){
	Intent intent = new Intent();
	// The apply id is sent as an int from parseIntSafe, so the receiving screen must read an int
	// extra, not a string.
	intent.putExtra("parttime_apply_id", CommonUtils.parseIntSafe(temp.getInfo("apply_id")));	//兼职报名id
	intent.putExtra("post_name", temp.getInfo("post_name"));	//岗位名称
	CommonUtils.startActivityForResultWithClass(activity, intent, CancelApplyActivity.class, 1);
}

/** 去举报 **/
private void gotoReport(TempEntity temp){
	Intent intent = new Intent();
	intent.putExtra("parttime_id", CommonUtils.parseIntSafe(temp.getInfo("parttime_id")));	//兼职id
	// The report targets the company as user type 30, with the wage issue preselected.
	intent.putExtra("reported_user_id", CommonUtils.parseIntSafe(temp.getInfo("company_id")));	//被举报人id
	intent.putExtra("reported_user_type", 30);	//被举报人类型（30-用工企业）
	intent.putExtra("select_item", "工资问题");	//默认选择的举报选型
	CommonUtils.startActivityWithClass(activity, intent, ReportActivity.class);
}

/** 确认工资已经收到 **/
private void confirmReceipt(TempEntity temp) {
	// Each confirm flow goes through showAlert. The given listener sends its request when its
	// dialog button is clicked.
	activity.showAlert("您确定工资已经收到了吗？（若未收到请勿点击确定）", new ConfirmWagesClickListener(this, temp));
}

/** 按时签到 **/
private void confirmSignIn(TempEntity temp) {
	// Sign-in first asks the application for a location, and SignInLocationCallback sends the
	// coordinates only after success.
	activity.showAlert("是否立即进行工作签到？", new SignInConfirmListener(this, temp));
}

/** 确认录取 **/
private void confirmAdmit(TempEntity temp) {
	activity.showAlert("确定是否录取？", new ApplyAdmitConfirmListener(this, temp));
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
	// Positions serve as item ids.
	return position;
}

}
