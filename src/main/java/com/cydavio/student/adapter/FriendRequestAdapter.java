/*
 * Lists incoming friend requests, each a TempEntity read by string keys, showing avatar, sender
 * name, message and date. Clicking the avatar opens the sender's profile. The agree and refuse
 * buttons send the matching request through FriendActions, and both callbacks ask
 * MyMessageFriendsActivity to refresh instead of editing the list here. Every clickable view
 * carries its row's TempEntity as a tag, which onClick turns into a MemberEntity.
 */
package com.cydavio.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.member.MyMessageFriendsActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.FriendActions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestAdapter extends BaseListAdapter implements View.OnClickListener {

    private ArrayList requests = new ArrayList();
    MyMessageFriendsActivity activity;
    private LayoutInflater inflater;

    public FriendRequestAdapter(MyMessageFriendsActivity activity, ArrayList requests){
        this.activity = activity;
        this.requests = requests;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public Object getItem(int position) {
        return requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendRequestViewHolder holder;
        if (convertView == null){
            holder = new FriendRequestViewHolder();
            convertView = inflater.inflate(R.layout.me_message_friends_item, null);
            holder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.user_head_iv);
            holder.titleText = (TextView)convertView.findViewById(R.id.message_title_tv);
            holder.infoText = (TextView)convertView.findViewById(R.id.message_info_tv);
            holder.dateText = (TextView)convertView.findViewById(R.id.message_date_tv);

            holder.buttonLayout = (LinearLayout)convertView.findViewById(R.id.buton_ll);
            holder.agreeButton = (Button)convertView.findViewById(R.id.button_agree_bt);
            holder.refuseButton = (Button)convertView.findViewById(R.id.button_refuse_bt);
            convertView.setTag(holder);
        } else {
            holder = (FriendRequestViewHolder)convertView.getTag();
        }

        TempEntity friend = (TempEntity) requests.get(position);

        holder.titleText.setText(friend.getInfo("sender_name"));

        activity.loadImgesFresco(friend.getInfo("avatar"), holder.avatar, true);

        holder.infoText.setText(friend.getInfo("msg_content"));
        holder.dateText.setText(friend.getInfo("add_time"));
        // The same entity is tagged on the avatar and on both buttons, so onClick needs no
        // position lookup and stays correct for recycled rows.
        holder.avatar.setTag(friend);

        holder.agreeButton.setTag(friend);
        holder.refuseButton.setTag(friend);

        holder.avatar.setOnClickListener(this);
        holder.agreeButton.setOnClickListener(this);
        holder.refuseButton.setOnClickListener(this);

        // The buttons show only when is_read parses to 1: "1" shows them and "0" hides them. Both
        // branches set visibility because rows are recycled.
        int isRead = CommonUtils.parseIntSafe(friend.getInfo("is_read"));
        if (isRead == 1){
            holder.buttonLayout.setVisibility(View.VISIBLE);
        } else {
            holder.buttonLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Rebuilds a minimal member JSON from the tagged request, with id, sender_user_id as member_id
     * and sender_name as nike_name, so a MemberEntity can be passed to the profile screen and to
     * FriendActions.
     */
    @Override
    public void onClick(View v) {
        try {
            TempEntity temp = (TempEntity) v.getTag();
            JSONObject json = new JSONObject();
            json.put("id", temp.getId());
            json.put("member_id", temp.getInfo("sender_user_id"));
            json.put("nike_name", temp.getInfo("sender_name"));

            final MemberEntity friend = new MemberEntity(json);
            int id = v.getId();
            switch (id) {
                case R.id.user_head_iv:
                    ShowMemberActivity.actionStart(activity, friend.getMemberId(), friend.getNikeName());
                    break;
                case R.id.button_agree_bt:
                    FriendActions.agreeFriend(activity, friend, new AgreeFriendCallback(this));
                    break;
                case R.id.button_refuse_bt:
                    FriendActions.refuseFriend(activity, friend, new RefuseFriendCallback(this));
                    break;
            }
        } catch (JSONException e) {
            CommonUtils.logException(e);
        }
    }

}
