package com.cydavio.student.util;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.entity.ActionItem;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 标题栏右上角的操作菜单（对话框形式），列出图标和文字，点一项后关闭并回调。
 */
public class ActionPopupMenu extends Dialog {

	private final BaseActivity activity;
	private final ArrayList<ActionItem> actions = new ArrayList<ActionItem>();
	private final BaseAdapter adapter;
	private ActionItemClickListener2 listener;

	public ActionPopupMenu(BaseActivity activity, WindowManager manager) {
		super(activity, R.style.transparentFrameWindowStyle);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_popup);
		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// 标题栏下方
		lp.y = ScreenUtils.dpToPx(activity, 48);
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);

		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return actions.size();
			}

			@Override
			public Object getItem(int position) {
				return actions.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					ItemViewHolder h = new ItemViewHolder();
					convertView = LayoutInflater.from(ActionPopupMenu.this.activity).inflate(R.layout.more_popup_item, null);
					h.icon = (ImageView) convertView.findViewById(R.id.ico_iv);
					h.title = (TextView) convertView.findViewById(R.id.text_tv);
					h.redDot = convertView.findViewById(R.id.red_dot_view);
					convertView.setTag(h);
				}
				ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
				ActionItem item = actions.get(position);
				holder.icon.setImageDrawable(item.mDrawable);
				holder.title.setText(item.mTitle);
				holder.redDot.setVisibility(item.isRed ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		ListView listView = (ListView) findViewById(R.id.title_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onItemClick(actions.get(position), position);
				}
			}
		});
	}

	public void addAction(ActionItem action) {
		if (action != null) {
			actions.add(action);
			adapter.notifyDataSetChanged();
		}
	}

	public void setItemOnClickListener(ActionItemClickListener2 listener) {
		this.listener = listener;
	}
}
