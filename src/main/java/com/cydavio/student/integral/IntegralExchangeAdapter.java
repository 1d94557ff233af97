/*
 * Binds each entry of IntegralExchangeFragment.items to one exchange-record row, showing the prize
 * name, exchange time and points spent. getView reuses a holder kept in the row's tag and reads
 * the entry at position as a TempEntity. It also writes the holder in use into the fragment's
 * holder field. The count is the size of the fragment's list.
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

public class IntegralExchangeAdapter extends BaseListAdapter {
	final IntegralExchangeFragment fragment;
	private LayoutInflater inflater;


	public IntegralExchangeAdapter(IntegralExchangeFragment adapeterFragment, Context adapeterContext) {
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
            // A new row inflates the layout and looks up its four views once. Later calls for a
            // recycled row take the holder from the tag.
            fragment.holder = new IntegralExchangeHolder(fragment);
            convertView = inflater.inflate(R.layout.item_integral_exchange, null);
            fragment.holder.nameView = (TextView) convertView.findViewById(R.id.tv_cash_info);
            fragment.holder.dateView = (TextView) convertView.findViewById(R.id.tv_cash_date);
            fragment.holder.statusView = (TextView) convertView.findViewById(R.id.tv_cash_stat);
            fragment.holder.coinView = (TextView) convertView.findViewById(R.id.tv_cash_coin);
            convertView.setTag(fragment.holder);
        } else {
            fragment.holder = (IntegralExchangeHolder) convertView.getTag();
        }

        final TempEntity info = (TempEntity) fragment.items.get(position);
        fragment.holder.nameView.setText(info.getInfo("prize_name"));
        fragment.holder.dateView.setText(info.getInfo("exchange_time"));
        // Appends a fixed unit suffix to the amount, so an exchange_integral of "200" shows as 200
        // followed by that suffix.
        String coin = new StringBuffer().append(info.getInfo("exchange_integral")).append("积分").toString();
        fragment.holder.coinView.setText(coin);
        return convertView;

	}

}
