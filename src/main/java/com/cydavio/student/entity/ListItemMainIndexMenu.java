/*
 * A home-feed row that shows a menu grid: each getView builds a fresh IndexMenuHelper for the
 * displayed entries, attaches its adapter and click listener to the GridView, and only then calls
 * init on it.
 */
package com.cydavio.student.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.IndexMenuHelper;

public class ListItemMainIndexMenu extends ListItemMainIndex {
	private IndexMenuHelper indexMenu;

	public ListItemMainIndexMenu(int type) {
		super(type);
	}

	@Override
	public View getView(BaseActivity context, LayoutInflater inflater,
			ViewGroup parent, View itemView) {
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.item_mainindex_menu, null);
		}
		// Replaced on every bind, so the field only holds the helper of the latest view.
		indexMenu = new IndexMenuHelper(context, IndexMenuEntity.IS_DISPLAY_TRUE);
		GridView gvMenu = (GridView) itemView.findViewById(R.id.gv_menu);
		gvMenu.setAdapter(indexMenu.getAdapter());
		gvMenu.setOnItemClickListener(indexMenu.getOnItemClickListener());
		indexMenu.init();
		return itemView;
	}

}
