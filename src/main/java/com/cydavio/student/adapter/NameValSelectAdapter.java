/*
 * Single-choice list of NameValEntity items. Each row shows the item's name and a check image on
 * the selected position only. The selection is a plain index that the caller sets directly or
 * finds by matching a name or value. Changing it does not redraw the list by itself, so the caller
 * must refresh the adapter afterwards.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.entity.NameValEntity;

import java.util.ArrayList;
import java.util.Iterator;

public class NameValSelectAdapter extends BaseAdapter {
    private ArrayList items;
    private LayoutInflater inflater;

    public NameValSelectAdapter(Context context, ArrayList items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * -1 means no row is marked, because no position equals it.
     */
    private int selectedPosition = -1;

    /**
     * 选中某一item
     * @param position item的索引位置
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Scans in order and selects the first item whose name or value equals action. For example,
     * with items (A,"1") and (B,"2"), passing "2" selects index 1. If nothing matches, the
     * previous selection stays. A null action throws NullPointerException at equals.
     */
    public void selectByNameOrVal(String action) {
        int index = 0;
        Iterator<NameValEntity> iter = items.iterator();
        while (iter.hasNext()) {
            NameValEntity item = iter.next();
            if (action.equals(item.getName()) || action.equals(item.getVal())) {
                setSelectedPosition(index);
                break;
            }
            index++;
        }
    }

    @Override
    public int getCount() {return items.size();}

    @Override
    public Object getItem(int position) {return items.get(position);}

    @Override
    public long getItemId(int position) {return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NameValViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.select_name_val_item, null);

            holder = new NameValViewHolder(this);
            holder.nameTv = (TextView) convertView.findViewById(R.id.text_tv);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.text_select_iv);

            convertView.setTag(holder);
        } else {
            holder = (NameValViewHolder) convertView.getTag();
        }

        NameValEntity item = (NameValEntity) items.get(position);
        holder.nameTv.setText(item.getName());

        // Both branches set an image, so a recycled row that once showed the check is reset to
        // transparent.
        if (selectedPosition == position) {
            holder.selectIv.setImageResource(R.drawable.parttime_item_ico);
        } else {
            holder.selectIv.setImageResource(R.color.transparent);
        }

        return convertView;
    }
}
