/*
 * Binds a conversation's messages to a list, drawing each one either as the user's own bubble or
 * as the other party's bubble, with an optional time header and an optional share card.
 * Long-pressing a text bubble stores its position and text in selectedPosition and copiedText,
 * then opens a popup near the last touch point set through setTouchX and setTouchY. The popup's
 * copy action uses copiedText. Its delete action sends a request whose callback removes
 * selectedPosition from messages. Avatar clicks open a member or company screen, chosen from tags
 * set during binding.
 */
package com.cydavio.student.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.DialogMessageEntity;
import com.cydavio.student.ui.ShowCompanyActivity;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.ClipboardUtils;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.ScreenUtils;
import com.cydavio.student.util.ShareData;
import com.cydavio.student.emoji.FaceTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogMessageAdapter extends BaseListAdapter implements View.OnClickListener, View.OnLongClickListener {

    ArrayList messages = new ArrayList();
    BaseActivity activity;
    private LayoutInflater inflater;
    private AbsListView listView;
    /**
     * Map keys for the tag stored on the other party's avatar; onClick reads the sender id and
     * type back with these same keys.
     */
    private String memberIdKey = "member_id_key";
    private String sendTypeKey = "send_type_key";

    //弹出相关
    private PopupWindow popupWindow;
    /**
     * Measured size of the popup content, used to centre the popup horizontally on the touch point
     * and to place it above that point.
     */
    private int popupHeight;
    private int popupWidth;
    private TextView copyView;
    private TextView deleteView;
    private String copiedText;
    /**
     * Last touch coordinates, supplied by the host through setTouchX and setTouchY; both stay 0
     * until they are set.
     */
    private int touchY = 0, touchX = 0;
    /**
     * Position of the long-pressed message; deleteSingleMessage reads it, and
     * DeleteDialogMessageCallback captures it when the delete request is made.
     */
    int selectedPosition;

    public DialogMessageAdapter(BaseActivity activity, ArrayList messages, AbsListView listView){
        this.activity = activity;
        this.messages = messages;
        inflater = LayoutInflater.from(activity);
        this.listView = listView;
    }

    /**
     * Closes the popup and drops the references to it and to its two action views; when no popup
     * is showing, nothing changes.
     */
    public void dismissPopup() {
        if(popupWindow!=null&&popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            copyView = null;
            deleteView = null;
        }
    }

    public void setTouchX(int x){
        touchX = x;
    }

    /**
     * Replaces any open popup with a new one inflated from pop_msg_item and shows it at screen
     * coordinates worked out from the stored touch point.
     */
    public void showPopup(int position, View ancher) {
        dismissPopup();
        View v = View.inflate(activity, R.layout.pop_msg_item, null);
        copyView = (TextView) v.findViewById(R.id.tv_msg_single_copy);
        copyView.setOnClickListener(this);
        deleteView = (TextView) v.findViewById(R.id.tv_msg_single_delete);
        deleteView.setOnClickListener(this);
        popupWindow = new PopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Measuring with zero specs (unspecified) gives the content's natural size before it is
        // shown, so the width and height below can be used for positioning.
        popupWindow.getContentView().measure(0, 0);
        popupWidth = popupWindow.getContentView().getMeasuredWidth();
        popupHeight = popupWindow.getContentView().getMeasuredHeight();
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        int[] location = new int[2];
        ancher.getLocationOnScreen(location);
        int offsetX = ScreenUtils.dpToPx(activity, 40);
        // Example: touchX 500, popupWidth 200 and dpToPx returning 80 give x = 500 - 100 - 80 - 30
        // = 290; touchY 900 and popupHeight 120 give y = 900 - 120 - 80 = 700, which puts the
        // popup above the finger.
        popupWindow.showAtLocation(ancher, Gravity.NO_GRAVITY, touchX - popupWidth/2 - offsetX - 30, touchY - popupHeight - 80);
    }

    /**
     * Swaps in a new message list and redraws every visible row.
     */
    public void setMessages(ArrayList messages){
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Sends the single-message delete for the entry at selectedPosition, using that entry's id;
     * the list changes only when the callback sees status 1.
     */
    public void deleteSingleMessage() {
        final String url = "/station_msg/del_single_msg?station_id="+((DialogMessageEntity)messages.get(selectedPosition)).getId();
        activity.getJSON(url, new DeleteDialogMessageCallback(this));
    }

    public void setTouchY(int touchY) {
        this.touchY = touchY;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogMessageViewHolder holder;
        if (convertView == null){
            holder = new DialogMessageViewHolder();
            convertView = inflater.inflate(R.layout.me_message_dialog_item, null);
            holder.timeLayout = (LinearLayout)convertView.findViewById(R.id.message_time_ll);
            holder.timeText = (TextView)convertView.findViewById(R.id.message_time_tv);
            holder.heBox = convertView.findViewById(R.id.he_message_box);
            holder.heHead = (SimpleDraweeView)convertView.findViewById(R.id.he_message_head_iv);
            holder.heText = (TextView)convertView.findViewById(R.id.he_message_text_tv);
            holder.heShareText = convertView.findViewById(R.id.he_message_share_text);
            holder.heShareImg = (SimpleDraweeView) convertView.findViewById(R.id.he_share_img_iv);
            holder.heShareTitle = (TextView) convertView.findViewById(R.id.he_share_title_tv);
            holder.heShareDesc = (TextView) convertView.findViewById(R.id.he_share_text_tv);
            holder.meBox = convertView.findViewById(R.id.me_message_box);
            holder.meHead = (SimpleDraweeView)convertView.findViewById(R.id.me_message_head_iv);
            holder.meText = (TextView)convertView.findViewById(R.id.me_message_text_tv);
            holder.meShareText = convertView.findViewById(R.id.me_message_share_text);
            holder.meShareImg = (SimpleDraweeView) convertView.findViewById(R.id.me_share_img_iv);
            holder.meShareTitle = (TextView) convertView.findViewById(R.id.me_share_title_tv);
            holder.meShareDesc = (TextView) convertView.findViewById(R.id.me_share_text_tv);
            convertView.setTag(holder);
        } else {
            holder = (DialogMessageViewHolder)convertView.getTag();
        }

        // Each bubble is tagged with its current position so that onLongClick finds the right
        // message, even in a recycled row.
        holder.heText.setTag(position);
        holder.heText.setOnLongClickListener(this);

        holder.meText.setTag(position);
        holder.meText.setOnLongClickListener(this);

        DialogMessageEntity message = (DialogMessageEntity) messages.get(position);

        // For the first row lastTime stays 0, so that row shows a header whenever its add time
        // exceeds 3600.
        long lastTime = 0;
        if (position > 0) {
            DialogMessageEntity lastMessage = (DialogMessageEntity) messages.get(position - 1);
            lastTime = lastMessage.getAddTime();
        }

        // A header shows when the gap to the previous message exceeds 3600. For example, times
        // 10000 and 14000 differ by 4000, so the later row gets a header. Once a header has shown,
        // setShowTime(true) keeps it shown on every later rebind, even if the gap changes.
        if (message.getAddTime() - lastTime > 3600 || message.getShowTime()) {
            holder.timeLayout.setVisibility(View.VISIBLE);
            String addTimeStr = CommonUtils.formatRelativeTime(message.getAddTime());
            holder.timeText.setText(addTimeStr);
            message.setShowTime(true);
        } else {
            holder.timeLayout.setVisibility(View.GONE);
        }

        // Both boxes and all four content views are hidden first, because a recycled row may still
        // show the other layout.
        holder.meBox.setVisibility(View.GONE);
        holder.heBox.setVisibility(View.GONE);

        holder.meText.setVisibility(View.GONE);
        holder.heText.setVisibility(View.GONE);
        holder.meShareText.setVisibility(View.GONE);
        holder.heShareText.setVisibility(View.GONE);

        // A share payload that fails to parse is logged and leaves data null, so the message falls
        // back to its plain text bubble.
        ShareData data = null;
        if (message.getIs_share() == 1) {
            try {
                data = new ShareData(new JSONObject(message.getShare_data()));
            } catch (JSONException e) {
                CommonUtils.logException(e);
            }
        }

        if (message.getMyMsg()){
            holder.meBox.setVisibility(View.VISIBLE);
            if (data != null) {
                holder.meShareText.setVisibility(View.VISIBLE);
                ShareMyMessageClickListener clickListener = new ShareMyMessageClickListener(this, data);
                holder.meShareText.setOnClickListener(clickListener);
                activity.loadImgesFresco(data.getImage(), holder.meShareImg, true);
                holder.meShareTitle.setText(data.getTitle());
                FaceTextUtils.setFaceText(activity, holder.meShareDesc, data.getText());
            } else {
                holder.meText.setVisibility(View.VISIBLE);
                FaceTextUtils.setFaceText(activity, holder.meText, message.getMsgContent());
            }
            activity.loadImgesFresco(message.getMyAvatar(),holder.meHead,true);
            // The own avatar is tagged with the bare sender id, which onClick casts back to int.
            holder.meHead.setTag(message.getSenderUserId());
            holder.meHead.setOnClickListener(this);
        } else {
            holder.heBox.setVisibility(View.VISIBLE);
            if (data != null) {
                holder.heShareText.setVisibility(View.VISIBLE);
                ShareHeMessageClickListener clickListener = new ShareHeMessageClickListener(this, data);
                holder.heShareText.setOnClickListener(clickListener);
                activity.loadImgesFresco(data.getImage(), holder.heShareImg, true);
                holder.heShareTitle.setText(data.getTitle());
                // On this side the share description is set as plain text, not through
                // FaceTextUtils.
                holder.heShareDesc.setText(data.getText());
            } else {
                holder.heText.setVisibility(View.VISIBLE);
                FaceTextUtils.setFaceText(activity, holder.heText, message.getMsgContent());
            }
            if (message.getSenderType() == 10) {
                activity.loadImgesFresco("res:///" + R.drawable.ic_system_message, holder.heHead, true);
            } else {
                activity.loadImgesFresco(message.getReceiverAvatar(), holder.heHead, true);
            }
            // The tag carries both the sender id and the sender type, because onClick needs the
            // type to choose which screen to open.
            Map<String,Integer> tagMap = new HashMap<>();
            tagMap.put(memberIdKey, message.getSenderUserId());
            tagMap.put(sendTypeKey, message.getSenderType());
            holder.heHead.setTag(tagMap);
            holder.heHead.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The avatar cases rely on the tag types set in
        // getView, and the popup cases rely on copiedText and selectedPosition set by onLongClick.
        int id = v.getId();
        switch (id) {
            case R.id.he_message_head_iv:
                Map<String,Integer> tagMap = (Map<String,Integer>)v.getTag();
                int sendType = tagMap.get(sendTypeKey);
                int memberId = tagMap.get(memberIdKey);
                // Type 20 opens a member profile and type 30 opens a company page, each with the
                // sender id; type 10 and any other value do nothing.
                switch (sendType){
                    case 10:
                        break;
                    case 20:
                        ShowMemberActivity.actionStart(activity, memberId, "", 10);
                        break;
                    case 30:
                        CommonUtils.startActivityWithId(activity, ShowCompanyActivity.class, memberId);
                        break;
                }
                break;
            case R.id.me_message_head_iv:
                int userId = (int)v.getTag();
                ShowMemberActivity.actionStart(activity, userId, "", 10);
                break;
            case R.id.tv_msg_single_copy:
                ClipboardUtils.copyText(copiedText, activity);
                dismissPopup();
                CommonUtils.showToast(activity, "复制成功！");
                break;
            case R.id.tv_msg_single_delete:
                // The delete request is sent before the popup closes; the row disappears only when
                // a server reply with status 1 arrives.
                deleteSingleMessage();
                dismissPopup();
                break;
        }
    }

    /**
     * Only the two text bubbles react: for them it stores the message text and position, then
     * opens the popup. Returning false reports the event as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        int position;
        switch (v.getId()){
            case R.id.he_message_text_tv:
                position = (int)v.getTag();
                copiedText = ((DialogMessageEntity)messages.get(position)).getMsgContent();
                selectedPosition = position;
                showPopup(position, v);
                break;
            case R.id.me_message_text_tv:
                position = (int)v.getTag();
                copiedText = ((DialogMessageEntity)messages.get(position)).getMsgContent();
                selectedPosition = position;
                showPopup(position, v);
                break;
        }
        return false;
    }

}
