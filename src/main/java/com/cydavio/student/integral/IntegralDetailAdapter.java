/*
 * Binds each entry of IntegralDetailFragment.items to one points-detail row. The count comes
 * straight from the fragment's list. getView reads the entry at the row's position as a TempEntity
 * and fills the reason, add time and integral change through a holder cached in the row's tag.
 * Every call also writes the holder in use into the fragment's holder field.
 */
package com.cydavio.student.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;

public class IntegralDetailAdapter extends BaseListAdapter {
	final IntegralDetailFragment fragment;
	private LayoutInflater inflater;


	public IntegralDetailAdapter(IntegralDetailFragment adapeterFragment, Context adapeterContext) {
		super();
		this.fragment = adapeterFragment;
		inflater = LayoutInflater.from(adapeterContext);
	}

	@Override
	public int getCount() {
		return fragment.items.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row inflates the layout and looks up its three views once. setTag lets a
            // recycled row skip these lookups.
            fragment.holder = new IntegralDetailHolder(fragment);
            convertView = inflater.inflate(R.layout.item_integral_detail, null);
            fragment.holder.infoView = (TextView) convertView.findViewById(R.id.tv_detail_info);
            fragment.holder.dateView = (TextView) convertView.findViewById(R.id.tv_detail_date);
            fragment.holder.scoreView = (TextView) convertView.findViewById(R.id.tv_detail_score);
            convertView.setTag(fragment.holder);
        } else {
            fragment.holder = (IntegralDetailHolder) convertView.getTag();
        }

        final TempEntity info = (TempEntity) fragment.items.get(position);
        fragment.holder.infoView.setText(info.getInfo("reason"));
        fragment.holder.dateView.setText(info.getInfo("add_time"));
        // The score is shown as the raw string from the entry, with no sign or unit added.
        String score = info.getInfo("operate_integral");
        fragment.holder.scoreView.setText(score);
        return convertView;

	}

}
