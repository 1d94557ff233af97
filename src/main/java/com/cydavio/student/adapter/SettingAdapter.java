/*
 * Renders a settings menu from SettingEntity rows: a name, an optional remark and, for switch-type
 * entries, an on/off image. Row views are recycled through a SettingViewHolder stored in the tag.
 * For a non-null entity, each bind resets the visibility of the remark and switch views, so a
 * reused row carries nothing over.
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
import com.cydavio.student.entity.SettingEntity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

public class SettingAdapter extends BaseListAdapter {
    private ArrayList items;
    private LayoutInflater inflater;

    public SettingAdapter(Context context, ArrayList arrayList) {
        items = arrayList;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SettingViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setting, null);
            holder = new SettingViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.menu_name_tv);
            holder.remarkView = (TextView) convertView.findViewById(R.id.menu_remark_tv);
            holder.switchView = (ImageView) convertView.findViewById(R.id.switch_iv);
            convertView.setTag(holder);
        } else {
            holder = (SettingViewHolder) convertView.getTag();
        }

        SettingEntity entity = (SettingEntity) items.get(position);
        // A null element leaves a new row blank and leaves a recycled row showing its previous
        // content.
        if (entity != null) {
            holder.nameView.setText(entity.getMenuName());
            // An empty remark hides the remark view rather than leaving blank space. Otherwise the
            // view is made visible again, since a recycled row may have hidden it.
            if (CommonUtils.isEmpty((Object) entity.getMenuRemark())) {
                holder.remarkView.setVisibility(View.GONE);
            } else {
                holder.remarkView.setVisibility(View.VISIBLE);
                holder.remarkView.setText(entity.getMenuRemark());
            }
            // menu type 2 carries an on/off switch
            if (entity.getMenuType() == 2) {
                holder.switchView.setVisibility(View.VISIBLE);
                // switch_this_bg marks the on state and switch_bg the off state. Both are set
                // explicitly, so recycled rows show the current value.
                if (entity.isSwitch()) {
                    holder.switchView.setImageResource(R.drawable.switch_this_bg);
                } else {
                    holder.switchView.setImageResource(R.drawable.switch_bg);
                }
            } else {
                holder.switchView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
