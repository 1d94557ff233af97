/*
 * Shows a swipeable list of messages, each row revealing a delete menu. fillValues binds a row and
 * wires its menu to MessageListDeleteClickListener, which closes the swipe and calls
 * deleteMessage. deleteMessage sends the delete request, and MessageListDeleteCallback removes the
 * row from items and redraws the list when the server answers status 1. items holds the very list
 * passed to the constructor, so the caller and the adapter share it.
 */
package com.cydavio.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daimajia.swipe.SwipeLayout;
import cn.daimajia.swipe.adapters.BaseSwipeAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

public class MessageListAdapter extends BaseSwipeAdapter {

private BaseActivity activity;
private LayoutInflater inflater;

/**
 * The initializer is replaced by the constructor's list, and MessageListDeleteCallback removes
 * entries from it directly.
 */
ArrayList items = new ArrayList<>();	//消息数据集合

public MessageListAdapter(BaseActivity activity, ArrayList items) {
	this.activity = activity;
	this.items = items;
	inflater = LayoutInflater.from(activity);
}

@Override
public int getSwipeLayoutResourceId(int position) {
	return R.id.swipe;
}

@Override
public View generateView(int position, ViewGroup parent) {
	return inflater.inflate(R.layout.me_message_list_item, parent, false);
}

@Override
public void fillValues(final int position, View convertView) {
	SwipeLayout swipeLayout = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
	// A new listener is made on each bind, so the menu deletes the position this view currently
	// shows.
	convertView.findViewById(R.id.ll_menu).setOnClickListener(new MessageListDeleteClickListener(this, swipeLayout,position));
	
	TempEntity temp=(TempEntity) items.get(position);
	SimpleDraweeView user_head_iv = (SimpleDraweeView) convertView.findViewById(R.id.user_head_iv);
	TextView message_title_tv = (TextView) convertView.findViewById(R.id.message_title_tv);
	TextView message_date_tv = (TextView) convertView.findViewById(R.id.message_date_tv);
	TextView message_info_tv = (TextView) convertView.findViewById(R.id.message_info_tv);
	TextView message_new_tv = (TextView) convertView.findViewById(R.id.message_new_tv);
	
	// Action types 10 through 19 mark system messages, shown with a fixed title and a bundled
	// icon. Any other value, e.g. 3 or 20, is treated as a private message and shows the sender's
	// name and avatar.
	int action_type = CommonUtils.parseIntSafe(temp.getInfo("action_type"));
	if (action_type<10||action_type>19) {	//如果是私信消息
		message_title_tv.setText(temp.getInfo("sender_name"));	//用户昵称
		activity.loadImgesFresco(temp.getInfo("avatar"), user_head_iv, true);//用户头像
	}else {	//如果是系统信息
		message_title_tv.setText("系统消息");
		activity.loadImgesFresco("res:///" + R.drawable.ic_system_message, user_head_iv, true);//系统头像
	}
	
	// The marker is visible only when is_read parses to 1. It is hidden otherwise, so a recycled
	// row does not keep it.
	if (CommonUtils.parseIntSafe(temp.getInfo("is_read"))==1) {
		message_new_tv.setVisibility(View.VISIBLE);
	}else {
		message_new_tv.setVisibility(View.GONE);
	}
	message_date_tv.setText(temp.getInfo("add_time"));//时间
	message_info_tv.setText(temp.getInfo("msg_content"));//消息内容
	
}

/**
 * 删除一条消息的请求
 * @param position
 */
public void deleteMessage(final int position){
	TempEntity temp=(TempEntity) items.get(position);
	// The entry's id field is sent as station_id. The position goes to the callback so that the
	// same row can be removed on success.
	int selectid = CommonUtils.parseIntSafe(temp.getInfo("id"));
	activity.getJSON("/station_msg/del_single_msg?station_id="+selectid,new MessageListDeleteCallback(this, position));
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
