// Stand-in for the SwipeLayout library's cn.daimajia.swipe.adapters.BaseSwipeAdapter (the served com.daimajia
// artifact has another package and makes getView final, which the project overrides): a list adapter whose rows
// hold a SwipeLayout; rows are made by generateView, registered with mItemManger and bound by fillValues.
package cn.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.daimajia.swipe.SwipeItemManager;

public abstract class BaseSwipeAdapter extends BaseAdapter {

	protected SwipeItemManager mItemManger = new SwipeItemManager(this);

	/** Id of the SwipeLayout inside the row of this position. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
			mItemManger.initialize(v, position);
		} else {
			mItemManger.updateConvertView(v, position);
		}
		fillValues(position, v);
		return v;
	}
}
