/*
 * Single-choice list of HashMap items, each displayed by its "name" entry. The selected index is
 * held here, and getSelectedItem and findPositionByValue work from it or the "val" entries. The
 * selected row gets a gray background, and every other row gets the normal selector. Changing the
 * selection does not redraw the list, so the caller must refresh it.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleSelectAdapter extends BaseAdapter {
    private ArrayList items;
    private LayoutInflater inflater;

    public SimpleSelectAdapter(Context context, ArrayList items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;

    public int getSelectedPosition() {
        return selectedIndex;
    }

    /**
     * Returns the first index whose "val", parsed as an int, equals value, or -1 if none does. For
     * example, vals "0","5" and value 5 give 1.
     */
    public int findPositionByValue(int value) {
        for (int i = 0, s = items.size(); i < s; i++) {
            HashMap item = (HashMap)items.get(i);
            int val = CommonUtils.parseIntSafe((String) item.get("val"));
            if (val == value) return i;
        }
        return -1;
    }

    /**
     * For an out-of-range index such as the initial -1, the list throws, the exception is logged,
     * and null is returned.
     */
    public HashMap getSelectedItem() {
        HashMap selectedItem = null;
        try{selectedItem = (HashMap)items.get(selectedIndex);}
        catch (Exception e) {CommonUtils.logException(e);}

        return selectedItem;
    }

    /**
     * 选中某一item
     * @param position item的索引位置
     */
    public void setSelectedPosition(int position) {
        this.selectedIndex = position;
    }

    @Override
    public int getCount() {return items.size();}

    @Override
    public Object getItem(int position) {return items.get(position);}

    @Override
    public long getItemId(int position) {return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleSelectViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_select_item, null);

            holder = new SimpleSelectViewHolder(this);
            holder.nameTv = (TextView) convertView.findViewById(R.id.text_tv);

            convertView.setTag(holder);
        } else {
            holder = (SimpleSelectViewHolder) convertView.getTag();
        }

        HashMap item = (HashMap) items.get(position);
        holder.nameTv.setText((CharSequence)item.get("name"));

        if (selectedIndex == position) {
            // Both branches set a background, so a recycled row never keeps another row's
            // highlight.
            convertView.setBackgroundResource(R.color.bg_gray);
        } else {
            convertView.setBackgroundResource(R.drawable.select_bg);
        }

        return convertView;
    }
}
