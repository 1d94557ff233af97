// Stand-in part of the SwipeLayout library (type of BaseSwipeAdapter.mItemManger): remembers which list
// position is swiped open, gives a recycled row the state of its new position, and keeps one row open at a time.
package cn.daimajia.swipe;

import android.view.View;

import cn.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.WeakHashMap;

public class SwipeItemManager {

	private final BaseSwipeAdapter adapter;
	private final WeakHashMap<SwipeLayout, Integer> positions = new WeakHashMap<SwipeLayout, Integer>();
	private int openPosition = -1;

	public SwipeItemManager(BaseSwipeAdapter adapter) {
		this.adapter = adapter;
	}

	/** For a newly made row. */
	public void initialize(View target, int position) {
		SwipeLayout layout = layoutOf(target, position);
		if (layout != null) {
			layout.stateListener = new SwipeLayout.StateListener() {
				public void onStateChanged(SwipeLayout l, boolean open) {
					Integer pos = positions.get(l);
					if (open) {
						openPosition = pos == null ? -1 : pos;
						for (SwipeLayout other : positions.keySet()) {
							if (other != l) {
								other.close();
							}
						}
					} else if (pos != null && pos == openPosition) {
						openPosition = -1;
					}
				}
			};
			bind(layout, position);
		}
	}

	/** For a row reused at another position. */
	public void updateConvertView(View target, int position) {
		SwipeLayout layout = layoutOf(target, position);
		if (layout != null) {
			bind(layout, position);
		}
	}

	private void bind(SwipeLayout layout, int position) {
		positions.put(layout, position);
		layout.settle(position == openPosition, false);
	}

	private SwipeLayout layoutOf(View target, int position) {
		View v = target.findViewById(adapter.getSwipeLayoutResourceId(position));
		return v instanceof SwipeLayout ? (SwipeLayout) v : null;
	}
}
