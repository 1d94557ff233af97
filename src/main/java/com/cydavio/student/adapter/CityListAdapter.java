/*
 * Binds a list of CityEntity rows into city_list_item views and reuses each inflated row through
 * the holder stored in its tag. A row shows its initial-letter header only when its initials
 * differ from the row above it. Each letter therefore gets one header only if the list is already
 * sorted by initials.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.CityEntity;

import java.util.List;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseListAdapter {
    /**
     * Held by reference and never copied, so changes the caller makes to this list show up on the
     * next redraw.
     */
    private List cities;
    private LayoutInflater inflater;

    public CityListAdapter(Context context, List cities) {
        this.cities = cities;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ReplyViewHolder holder;
        // A null convertView means the list has no recycled row to offer, so a new one is inflated
        // and its holder is attached.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.city_list_item, null);

            holder = new ReplyViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.alpha);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        holder.subtitleView.setText(((CityEntity) cities.get(position)).getCityName());
        holder.subtitleView.setText(((CityEntity) cities.get(position)).getCityName());
        String currentAlpha = ((CityEntity) cities.get(position)).getCityInitials();
        // Row 0 has no predecessor, so a single space stands in and differs from any real
        // initials. For example, initials A, A, B give headers at rows 0 and 2 only.
        String preAlpha = " ";
        if (position-1 >= 0)
            preAlpha = ((CityEntity) cities.get(position-1)).getCityInitials();

        // 首字母变化时显示分组标题
        if (!preAlpha.equals(currentAlpha)) {
            holder.titleView.setVisibility(View.VISIBLE);
            String temp = currentAlpha;
            // The "#" group is shown under a fixed caption instead of the raw symbol.
            if (temp.equals("#")) {
                temp = "热门城市";
            }
            holder.titleView.setText(temp);
        } else {
            // GONE must be set explicitly because a recycled row may still have its header visible
            // from an earlier position.
            holder.titleView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
