package com.cydavio.student.util;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydavio.student.R;
import com.cydavio.student.entity.ActionItem;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 标题栏“更多”弹出菜单：图标、文字和红点（MorePopupAdapter），显示在按钮下方靠右。
 * 项的红点改了之后调 refresh。
 */
public class ActionPopup extends PopupWindow {

	BaseActivity context;
	ArrayList items = new ArrayList();
	private final MorePopupAdapter adapter;
	private ActionItemClickListener2 itemClickListener;
	private final int[] location = new int[2];

	public ActionPopup(BaseActivity context, int width, int height) {
		super(context);
		this.context = context;
		setWidth(width);
		setHeight(height);
		// 点外面关闭
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		View content = LayoutInflater.from(context).inflate(R.layout.more_popup, null);
		setContentView(content);
		ListView listView = (ListView) content.findViewById(R.id.title_list);
		adapter = new MorePopupAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (itemClickListener != null) {
					itemClickListener.onItemClick((ActionItem) items.get(position), position);
				}
			}
		});
	}

	/**
	 * null 不加。
	 */
	public void addItem(ActionItem item) {
		if (item != null) {
			items.add(item);
			adapter.notifyDataSetChanged();
		}
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(ActionItemClickListener2 listener) {
		this.itemClickListener = listener;
	}

	/**
	 * 显示在 anchor 下方，右边与屏幕右边留 10px。
	 */
	public void show(View anchor) {
		anchor.getLocationOnScreen(location);
		showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 10, location[1] + anchor.getHeight());
	}
}
