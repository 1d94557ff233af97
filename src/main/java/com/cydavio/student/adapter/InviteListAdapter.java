package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

/**
 * Invite message list. The context must be a BaseActivity, because avatars load through a cast to
 * call loadImgesFresco.
 */
public class InviteListAdapter extends BaseListAdapter {

    private ArrayList invites = new ArrayList();
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the passed list itself, so getCount and getItem reflect later changes to it after a
     * redraw.
     */
    public InviteListAdapter(Context context, ArrayList invites){
        this.context = context;
        this.invites = invites;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return invites.size();
    }

    @Override
    public Object getItem(int position) {
        return invites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder holder;
        if (convertView == null){
            holder = new InviteViewHolder();
            convertView = inflater.inflate(R.layout.me_message_invite_list_item, null);
            holder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.user_head_iv);
            holder.titleText = (TextView)convertView.findViewById(R.id.message_title_tv);
            holder.dateText = (TextView)convertView.findViewById(R.id.message_date_tv);
            holder.infoText = (TextView)convertView.findViewById(R.id.message_info_tv);
            holder.newMsgText = (TextView)convertView.findViewById(R.id.message_new_tv);
            convertView.setTag(holder);
        } else {
            holder = (InviteViewHolder)convertView.getTag();
        }


        TempEntity invite = (TempEntity) invites.get(position);

        // Action types 10–19 get a fixed title and a bundled avatar. Every other value, including
        // those outside any range, shows the sender's name and avatar.
        int actionType = CommonUtils.parseIntSafe(invite.getInfo("action_type"));

        if (actionType >= 10 && actionType <= 19) {
            holder.titleText.setText("系统消息");
            ((BaseActivity)context).loadImgesFresco("res:///" + R.drawable.ic_system_message,holder.avatar,true);
        } else {
            holder.titleText.setText(invite.getInfo("sender_name"));
            ((BaseActivity)context).loadImgesFresco(invite.getInfo("avatar"),holder.avatar,true);
        }

        // newMsgText shows only when is_read is 1. It is set on every bind because rows are
        // recycled.
        int isRead = CommonUtils.parseIntSafe(invite.getInfo("is_read"));
        if (isRead == 1){
            holder.newMsgText.setVisibility(View.VISIBLE);
        } else {
            holder.newMsgText.setVisibility(View.GONE);
        }

        holder.dateText.setText(invite.getInfo("add_time"));
        holder.infoText.setText(invite.getInfo("msg_content"));

        return convertView;
    }
}
