/*
 * Feeds a fixed menu of icon-and-label pairs into parttime_index_item rows. Each entry of the
 * int[][] is one row, and getItem returns that row's int pair.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;

public class ParttimeIndexMenuAdapter extends BaseListAdapter {
    private LayoutInflater inflater;
    /**
     * Each inner array needs at least two entries; index 0 and 1 are read on every bind.
     */
    private int[][] menuItems;

    public ParttimeIndexMenuAdapter(Context context, int[][] menuItems) {
        this.menuItems = menuItems;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menuItems.length;
    }

    @Override
    public Object getItem(int position) {
        return menuItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IndexMenuViewHolder holder;
        if (convertView == null) {
            holder = new IndexMenuViewHolder();

            convertView = inflater.inflate(R.layout.parttime_index_item, null);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameTv = (TextView) convertView.findViewById(R.id.menu_name);

            convertView.setTag(holder);
        } else {
            holder = (IndexMenuViewHolder) convertView.getTag();
        }

        // item[0]: 名称字符串资源, item[1]: 图标资源
        int[] item = menuItems[position];
        holder.iconIv.setImageResource(item[1]);
        // setText(int) treats the value as a string resource id, so item[0] must be a valid string
        // resource.
        holder.nameTv.setText(item[0]);

        return convertView;
    }
}
