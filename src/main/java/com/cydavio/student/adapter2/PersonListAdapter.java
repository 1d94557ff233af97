/*
 * Binds a raw List of member maps to a list view. getCount and getItem read the list directly.
 * getView inflates item_person_list only when no recycled row is offered and caches its two views
 * in an ImageHolder. It then writes the nickname and hands the avatar address to the activity's
 * Fresco loader.
 */
package com.cydavio.student.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * Rows of members (maps with "avatar" and "nike_name") showing the avatar and the nickname.
 * Rows are recycled through an ImageHolder stored in the view tag.
 */
public class PersonListAdapter extends BaseAdapter {

    BaseActivity activity;
    /**
     * Raw list: getView casts each element to Map and its values to String, so any other element
     * type throws ClassCastException.
     */
    List persons;

    public PersonListAdapter(BaseActivity activity, List persons) {
        this.activity = activity;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if (convertView == null) {
            holder = new ImageHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_person_list, null);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.iv_member_head);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_member_name);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        // Keys are read as they stand; an absent key gives null for both the text and the image
        // address.
        Map person = (Map) persons.get(position);
        holder.titleView.setText((String) person.get("nike_name"));
        // Both views are set on every bind, so a recycled row never keeps the previous member's
        // name or picture.
        activity.loadImgesFresco((String) person.get("avatar"), holder.imageView, true);
        return convertView;
    }
}
