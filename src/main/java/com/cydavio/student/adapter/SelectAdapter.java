/*
 * Shows a list of text choices, each a HashMap whose "name" value becomes the row text. The row at
 * selectedPosition is painted gray. Rows are recycled through a SelectViewHolder stored in the
 * view tag.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavio.student.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectAdapter extends BaseAdapter {
    private ArrayList items;
    private LayoutInflater inflater;
    /**
     * The value -1 matches no row, so every row gets the default select_bg background.
     */
    private int selectedPosition = -1;

    public SelectAdapter(Context context, ArrayList arrayList) {
        this.items = arrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.public_select_item, null);
            holder = new SelectViewHolder(this);
            holder.textView = (TextView) convertView.findViewById(R.id.text_tv);
            convertView.setTag(holder);
        } else {
            holder = (SelectViewHolder) convertView.getTag();
        }

        HashMap map = (HashMap) items.get(position);
        // The "name" value is cast to CharSequence, so each map must store a string-like value
        // under that key.
        holder.textView.setText((CharSequence) map.get("name"));

        // Both branches set the background, so a recycled row never keeps the highlight from a
        // former position.
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.color.bg_gray);
        } else {
            convertView.setBackgroundResource(R.drawable.select_bg);
        }

        return convertView;
    }
}
