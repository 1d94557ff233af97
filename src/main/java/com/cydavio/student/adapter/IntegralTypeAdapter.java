/*
 * Lists point categories, one row per TempEntity showing its class_name and count, and recycles
 * rows through an IntegralTypeHolder kept as the view's tag.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;

import java.util.ArrayList;

public class IntegralTypeAdapter extends BaseListAdapter {

    private ArrayList items = new ArrayList();
    /**
     * A shared field that getView overwrites on every call, so it refers only to the holder of the
     * row bound last.
     */
    IntegralTypeHolder holder = null;
    private LayoutInflater inflater;

    public IntegralTypeAdapter(Context context, ArrayList items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position.
     */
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
            holder = new IntegralTypeHolder(this);
            convertView = inflater.inflate(R.layout.item_integral_type_list,
                    null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_integral_type_list_name);
            holder.numView = (TextView) convertView
                    .findViewById(R.id.tv_integral_type_list_num);
            convertView.setTag(holder);
        } else {
            holder = (IntegralTypeHolder) convertView.getTag();
        }
        TempEntity tempEntity = (TempEntity) items.get(position);
        holder.nameView.setText(tempEntity.getInfo("class_name"));
        holder.numView.setText(tempEntity.getInfo("count"));

        return convertView;
    }

}
