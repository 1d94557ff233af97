/*
 * Binds the detail fragment's entity list to its list view, with one row per entity. The adapter
 * reads the fragment's own list instead of a copy, so the fragment must call notifyDataSetChanged
 * after each change to that list. A row is inflated only when no recycled view is passed in. Its
 * views are then cached in a holder stored as the row's tag.
 */
package com.cydavio.student.master.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;

public class MasterDetailAdapter extends BaseListAdapter {
	final MasterDetailFragment owner;
	private LayoutInflater inflater;

	public MasterDetailAdapter(MasterDetailFragment owner, Context context) {
		this.owner = owner;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes straight from the fragment's list, so it changes as soon as that list is
		// cleared or added to.
		return owner.entities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// The holder is written into the fragment's shared field, so that field only refers to
			// the row being bound at the moment.
			owner.holder = new DetailViewHolder(owner);
			view = inflater.inflate(R.layout.item_listview_fragment_master_detail,
					null);
			owner.holder.contentText = (TextView) view.findViewById(R.id.tv_master_detail_content);
			owner.holder.dateText = (TextView) view.findViewById(R.id.tv_master_detail_date);
			owner.holder.rankNoteText = (TextView) view.findViewById(R.id.tv_master_detail_ranknote);
			owner.holder.applyStateText = (TextView) view.findViewById(R.id.tv_master_detail_apply_state);
			view.setTag(owner.holder);
		} else {
			// A recycled row already carries its holder as its tag, so the findViewById lookups
			// are skipped.
			owner.holder = (DetailViewHolder) view.getTag();
		}
		TempEntity entity = owner.entities.get(position);

		// Each text is read by key from the entity at this position; the keys must match the field
		// names in the server's data objects.
		owner.holder.contentText.setText(entity.getInfo("post_name"));
		owner.holder.dateText.setText(entity.getInfo("work_date"));
		owner.holder.rankNoteText.setText(entity.getInfo("ranknote"));
		owner.holder.applyStateText.setText(entity.getInfo("apply_state"));
		return view;
	}

}
