/*
 * Shows the conversation list with swipe-to-reveal delete rows, one TempEntity per row read by
 * string keys. fillValues picks an icon and title from the action_type range, shows either an
 * unread badge or the date, and wires the delete menu to a DeleteClickListener that holds the row
 * position. deleteMessage then sends the delete request, and DeleteMessageCallback removes that
 * position from messages when the server reports success.
 */
package com.cydavio.student.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daimajia.swipe.SwipeLayout;
import cn.daimajia.swipe.adapters.BaseSwipeAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.emoji.FaceTextUtils;

import java.util.ArrayList;

public class MessageSwipeAdapter extends BaseSwipeAdapter {
    BaseActivity activity;
    ArrayList messages = new ArrayList();
    private LayoutInflater inflater;

    public MessageSwipeAdapter(BaseActivity activity, ArrayList messages){
        this.activity = activity;
        this.messages = messages;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Every row uses the same swipe layout id, which fillValues also uses to find the SwipeLayout
     * that is closed after a delete.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.me_message_list_item, viewGroup, false);
    }

    @Override
    public void fillValues(int i, View view) {
        SwipeLayout swipeLayout = (SwipeLayout) view
                .findViewById(getSwipeLayoutResourceId(i));

        View tvDelete = view.findViewById(R.id.ll_menu);
        DeleteClickListener clickListener = new DeleteClickListener(this, swipeLayout, i);
        tvDelete.setOnClickListener(clickListener);

        TempEntity message = (TempEntity) messages.get(i);

        SimpleDraweeView userHead = (SimpleDraweeView)view.findViewById(R.id.user_head_iv);
        TextView titleText = (TextView)view.findViewById(R.id.message_title_tv);
        TextView dateText = (TextView)view.findViewById(R.id.message_date_tv);
        TextView infoText = (TextView)view.findViewById(R.id.message_info_tv);
        TextView newMsgText = (TextView)view.findViewById(R.id.message_new_tv);

        int actionType = CommonUtils.parseIntSafe(message.getInfo("action_type"));
        // The colour is reset first because rows are reused and the system and official branches
        // below change it.
        titleText.setTextColor(Color.BLACK);

        // The ranges do not overlap, so the order of the checks does not matter. The ranges 30 to
        // 39, 40 to 49, 50 to 59 and 10 to 19 each get a fixed icon and title, and 10 to 19 also
        // gets a red title. The range 20 to 29 shows the sender's name and avatar. Any other
        // action type leaves the title text and icon as the view already had them.
        if (actionType >= 30 && actionType <= 39){
            activity.loadImgesFresco("res:///" + R.drawable.ic_friends_message, userHead, true);
            titleText.setText("好友申请");
        } else if (actionType >= 40 && actionType <= 49){
            activity.loadImgesFresco("res:///" + R.drawable.ic_push_message, userHead, true);
            titleText.setText("工作推送");
        } else if (actionType >= 50 && actionType <= 59){
            activity.loadImgesFresco("res:///" + R.drawable.ic_enterprise_nvitation, userHead, true);
            titleText.setText("企业邀请");
        } else if (actionType >= 20 && actionType <= 29) {
            titleText.setText(message.getInfo("sender_name"));
            activity.loadImgesFresco(message.getInfo("avatar"), userHead, true);
        } else if (actionType >= 10 && actionType <= 19) {
            activity.loadImgesFresco("res:///" + R.drawable.system_message_ic, userHead, true);
            titleText.setText("系统消息");
            titleText.setTextColor(Color.RED);
        }

        // An unread count above 0, for example "3", replaces the date with a badge showing 3;
        // otherwise the date shows and the badge is hidden.
        int newMsgCount = CommonUtils.parseIntSafe(message.getInfo("no_read_msg"));
        if (newMsgCount > 0) {
            newMsgText.setText(newMsgCount+"");
            newMsgText.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setText(message.getInfo("add_time"));
            dateText.setVisibility(View.VISIBLE);
            newMsgText.setVisibility(View.GONE);
        }
        // A sender of type 20 with is_offical 1 gets a blue title, overriding the colour chosen
        // above.
        String senderType = message.getInfo("sender_type");
        if (senderType.equals("20")){
            int isOfficial = CommonUtils.parseIntSafe(message.getInfo("is_offical"));
            if (isOfficial == 1){
                titleText.setTextColor(Color.parseColor("#24B2F4"));
            }
        }

        FaceTextUtils.setFaceText(activity, infoText, message.getInfo("msg_content"));
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The request identifies the conversation by the row's sender_user_id, sender_type and
     * action_type, not by a message id. The callback keeps the position so it can drop that row
     * from the list on success.
     */
    public void deleteMessage(final int position) {
        TempEntity message = (TempEntity) messages.get(position);
        String senderUserId = message.getInfo("sender_user_id");
        String senderType = message.getInfo("sender_type");
        String actionType = message.getInfo("action_type");
        final String url = "/station_msg/del_acttype_msg?sender_user_id="+senderUserId+"&sender_type="+senderType+"&action_type="+actionType;
        activity.getJSON(url, new DeleteMessageCallback(this, position));
    }
}
