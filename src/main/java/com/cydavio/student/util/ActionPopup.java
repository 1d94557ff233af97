package com.cydavio.student.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.entity.ActionItem;

/**
 * The title bar's "more" popup: an ActionListPopup whose rows show icon, title and red dot
 * (MorePopupAdapter), shown below the anchor at the screen's right. Call refresh after a red dot
 * changes.
 */
public class ActionPopup extends ActionListPopup {

	private final MorePopupAdapter adapter = new MorePopupAdapter(this);

	public ActionPopup(Context context, int width, int height) {
		super(context, width, height);
		setContentView(LayoutInflater.from(context).inflate(R.layout.more_popup, null));
		listView = (ListView) getContentView().findViewById(R.id.title_list);
		listView.setOnItemClickListener(new PopupItemClickForwarder(this));
		listView.setAdapter(adapter);
	}

	@Override
	public void addItem(ActionItem item) {
		super.addItem(item);
		refresh();
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(final ActionItemClickListener listener) {
		setItemClickListener(new ActionItemListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				listener.onItemClick(item, position);
			}
		});
	}

	/**
	 * Right edge 10px from the screen's.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 10, location[1] + anchor.getHeight());
	}
}
