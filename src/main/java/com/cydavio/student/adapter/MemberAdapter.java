/*
 * Shows a plain list of members, each row an avatar loaded through the activity's Fresco helper
 * and a name from a SmallMemberEntity. Rows are recycled with a MemberViewHolder kept in the view
 * tag, so only new rows are inflated and searched for their child views.
 */
package com.cydavio.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.SmallMemberEntity;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class MemberAdapter extends BaseListAdapter {
    private BaseActivity activity;
    private LayoutInflater inflater;
    private ArrayList items;

    public MemberAdapter(BaseActivity activity, ArrayList arrayList) {
        this.activity = activity;
        items = arrayList;
        inflater = LayoutInflater.from(activity);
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
        MemberViewHolder holder;

        // Both views are rebound on every call, so a recycled row shows only the current member.
        if (convertView == null) {
            holder = new MemberViewHolder(this);
            convertView = inflater.inflate(R.layout.item_small_member, null);
            holder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_member_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_member_name);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        // Every list element must be a SmallMemberEntity, because any other type fails this cast.
        SmallMemberEntity entity = (SmallMemberEntity) items.get(position);
        activity.loadImgesFresco(entity.getAvatar(), holder.avatarView, true);
        holder.nameView.setText(entity.getNike_name());

        return convertView;
    }
}
