/*
 * Shows a list of MemberEntity people: nickname, avatar loaded through the activity's Fresco
 * loader, true name and registration time, plus VIP and sex markers chosen from integer fields.
 * Rows are recycled through a FriendsViewHolder kept as the view's tag. The adapter is also a
 * click listener: it reads an Integer position from the clicked view's tag and passes that member
 * to FriendActions.addFriend.
 */
package com.cydavio.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.FriendActions;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class FriendsListAdapter extends BaseListAdapter implements View.OnClickListener {

    private BaseActivity activity;
    private ArrayList members;
    private LayoutInflater inflater;

    public FriendsListAdapter(BaseActivity activity, ArrayList members) {
        this.activity = activity;
        this.members = members;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FriendsViewHolder holder = null;
        if (view == null) {
            holder = new FriendsViewHolder();
            view = inflater.inflate(R.layout.friends_list_item, null);
            holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.user_head_iv);
            holder.vipView = (ImageView) view.findViewById(R.id.vip_name_iv);
            holder.nickView = (TextView) view.findViewById(R.id.nike_name_tv);
            holder.trueNameView = (TextView) view.findViewById(R.id.info_tv1);
            holder.infoView = (TextView) view.findViewById(R.id.info_tv2);
            holder.sexView = (ImageView) view.findViewById(R.id.user_sex_iv);
            holder.addButton = (Button) view.findViewById(R.id.add_friends_bt);
            holder.regTimeView = (TextView) view.findViewById(R.id.info_tv3);
            holder.bottomLayout = view.findViewById(R.id.info_bottom_ll);
            view.setTag(holder);
        } else {
            holder = (FriendsViewHolder) view.getTag();
        }
        MemberEntity entity = (MemberEntity) members.get(position);
        holder.nickView.setText(entity.getNikeName());

        // vip_level 1 shows the badge and any other value hides it; both branches run so recycled
        // rows are reset.
        if(CommonUtils.parseIntSafe(entity.getInfo("vip_level")) == 1){
            holder.vipView.setVisibility(View.VISIBLE);
        }else{
            holder.vipView.setVisibility(View.GONE);
        }

        activity.loadImgesFresco(entity.getInfo("avatar"), holder.avatarView, true);

        // sex 1 shows contact_boy, 2 shows contact_girl, and any other value hides the icon.
        if (CommonUtils.parseIntSafe(entity.getInfo("sex")) == 1) {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.sexView.setImageResource(R.drawable.contact_boy);
        } else if (CommonUtils.parseIntSafe(entity.getInfo("sex")) == 2) {
            holder.sexView.setVisibility(View.VISIBLE);
            holder.sexView.setImageResource(R.drawable.contact_girl);
        } else {
            holder.sexView.setVisibility(View.GONE);
        }

        holder.trueNameView.setText(entity.getInfo("true_name"));

        // In this list the bottom info block is always shown and the add button always hidden.
        holder.bottomLayout.setVisibility(View.VISIBLE);

        holder.regTimeView.setText("注册时间：" + entity.getInfo("reg_time"));

        holder.addButton.setVisibility(View.GONE);

        return view;
    }

    /**
     * The clicked view's tag must be an Integer index into members, or the cast or lookup fails.
     */
    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        MemberEntity entity = (MemberEntity) members.get(position);
        FriendActions.addFriend(this.activity, entity);
    }
}
