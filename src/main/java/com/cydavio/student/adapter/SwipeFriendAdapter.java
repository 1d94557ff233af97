/*
 * Shows a single MemberEntity as one swipeable friends_other_item row, built on the swipe
 * library's BaseSwipeAdapter. getView creates the row through generateView and registers it with
 * the library's item manager, or updates a recycled row, then fillValues binds the member's fields
 * and wires the menu area to SwipeAddClickListener. That listener uses the holder field this
 * adapter last assigned and calls requestAddFriend, whose reply goes to ContacterRefreshCallback.
 */
package com.cydavio.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daimajia.swipe.SwipeLayout;
import cn.daimajia.swipe.adapters.BaseSwipeAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.FriendActions;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class SwipeFriendAdapter extends BaseSwipeAdapter {
    /**
     * Only the constructor adds to it, so it always holds exactly one element, the constructor's
     * member, and getCount returns 1.
     */
    private ArrayList items = new ArrayList();
    private LayoutInflater inflater;
    BaseActivity activity;
    /**
     * The member that fillValues binds and the add request sends; fillValues reads this field
     * rather than items, and both hold the same object.
     */
    MemberEntity member;

    public SwipeFriendAdapter(BaseActivity activity, MemberEntity member) {
        this.activity = activity;
        this.member = member;
        items.add(member);
        inflater = LayoutInflater.from(activity);
    }

    /**
     * The callback keeps this adapter so it can reach activity when the reply arrives.
     */
    public void requestAddFriend(MemberEntity member) {
        FriendActions.addFriend(activity, member, new ContacterRefreshCallback(this));
    }

    /**
     * The same id serves every position; generateView uses it to find the SwipeLayout, and the
     * library uses it to find the layout it manages.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Overwritten by each generateView and fillValues call; SwipeAddClickListener reads it to
     * close the row, which works because the list has one row.
     */
    SwipeViewHolder holder;
    @Override
    public View generateView(int position, ViewGroup parent) {
		holder = new SwipeViewHolder();
        View contentView = inflater.inflate(R.layout.friends_other_item, null);
        holder.swipeLayout = (SwipeLayout) contentView.findViewById(getSwipeLayoutResourceId(position));
        holder.thumbView = (SimpleDraweeView) contentView.findViewById(R.id.user_head_iv);// 头像
        holder.labelView = (ImageView) contentView.findViewById(R.id.vip_name_iv);// V标志
        holder.titleView = (TextView) contentView
                .findViewById(R.id.nike_name_tv);// 昵称
        holder.subtitleView = (TextView) contentView
                .findViewById(R.id.info_tv1);// 距离
        holder.infoView = (TextView) contentView
                .findViewById(R.id.info_tv2);// 学校信息
        holder.iconView = (ImageView) contentView
                .findViewById(R.id.user_sex_iv);//性别
        holder.deleteButton = (Button) contentView
                .findViewById(R.id.add_friends_bt);// 添加好友
        holder.priceView = (TextView) contentView.findViewById(R.id.info_tv3);// 个性签名
        holder.bottomView = (View) contentView
                .findViewById(R.id.info_bottom_ll);
        contentView.setTag(holder);

        return contentView;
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

    /**
     * A new row is initialized with the library's item manager and a recycled one is updated by
     * it, and both then get fillValues.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            mItemManger.initialize(v, position);
        } else {
            mItemManger.updateConvertView(v, position);
        }

        fillValues(position, v);

        return v;
    }

	@Override
	public void fillValues(int position, View contentView) {
		// The holder comes from the tag set in generateView and replaces the field, so the menu
		// listener closes this row's layout.
		holder = (SwipeViewHolder) contentView.getTag();
		holder.titleView.setText(member.getNikeName());
		if(CommonUtils.parseIntSafe(member.getInfo("vip_level"))==1) {
			holder.labelView.setVisibility(View.VISIBLE);
			holder.titleView.setTextColor(0xFFFF0000);
		} else {
			holder.labelView.setVisibility(View.GONE);
			holder.titleView.setTextColor(0xFF000000);
		}
        activity.loadImgesFresco(member.getInfo("avatar"), holder.thumbView, true);
		// Sex 1 and 2 choose the boy and girl drawables; other values hide the icon.
		if(CommonUtils.parseIntSafe(member.getInfo("sex"))==1)
			holder.iconView.setImageResource(R.drawable.contact_boy);
		else if(CommonUtils.parseIntSafe(member.getInfo("sex"))==2)
			holder.iconView.setImageResource(R.drawable.contact_girl);
		else
			holder.iconView.setVisibility(View.GONE);
		holder.subtitleView.setText(member.getInfo("distance"));
		holder.infoView.setText(member.getInfo("school_info"));

		holder.priceView.setText(member.getInfo("signature"));
		// The add button of this layout stays hidden; adding goes through the swipe menu instead.
		holder.deleteButton.setVisibility(View.GONE);
        // Closing on every bind keeps a reused row from appearing already swiped open.
        holder.swipeLayout.close();
        // A new listener is set on each bind, replacing the previous one.
        contentView.findViewById(R.id.ll_menu).setOnClickListener(new SwipeAddClickListener(this));
	}
}
