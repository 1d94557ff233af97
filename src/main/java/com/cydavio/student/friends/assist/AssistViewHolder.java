/*
 * Looks up every child view of one item_assistlist row once, in the constructor, so
 * AssistListAdapter can keep the holder as the row's tag and rebind recycled rows without
 * searching again.
 */
package com.cydavio.student.friends.assist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;

class AssistViewHolder {
    final AssistListAdapter adapter;
    TextView titleText;// 标题
    TextView awardText;// 奖励文本
    TextView locationText;//地址
    TextView timeText;
    TextView contentText;
    SimpleDraweeView imageView;
    /**
     * Shows the label from the adapter's statusLabels; hidden for TYPE_NONE.
     */
    TextView stateText;
    LinearLayout participateLayout;// 参与人布局
    /**
     * Shown by the adapter exactly when the first and second buttons are offered, and hidden
     * otherwise.
     */
    LinearLayout participateUpLayout;
    /**
     * The three buttons get their texts and target statuses from bindOrderButtons, and these
     * differ between the owner and helper list types; the third doubles as cancel or confirm with
     * its own background.
     */
    Button firstButton;
    Button secondButton;
    Button thirdButton;
    LinearLayout rewardLayout;
    LinearLayout itemLayout;
    LinearLayout sexLayout;
    ImageView sexIcon;
    /**
     * Marks the order state: hidden for status 2, otherwise a closed, complete or in-progress
     * image.
     */
    ImageView endIcon;
    ImageView typeIcon;

    AssistViewHolder(AssistListAdapter adapter, View v) {
        this.adapter = adapter;
        titleText = (TextView) v.findViewById(R.id.assist_item_title);
        awardText = (TextView) v.findViewById(R.id.assist_item_award);
        locationText = (TextView) v.findViewById(R.id.assist_item_location);
        timeText = (TextView) v.findViewById(R.id.assist_item_time);
        contentText = (TextView) v.findViewById(R.id.assist_item_content);
        imageView = (SimpleDraweeView) v.findViewById(R.id.assist_item_imageiv);
        stateText = (TextView) v.findViewById(R.id.assist_item_state);
        participateLayout = (LinearLayout) v.findViewById(R.id.particpate_lin);
        participateUpLayout = (LinearLayout) v.findViewById(R.id.particpate_uplin);
        firstButton = (Button) v.findViewById(R.id.assist_btn1);
        secondButton = (Button) v.findViewById(R.id.assist_btn2);
        thirdButton = (Button) v.findViewById(R.id.assist_btn3);
        itemLayout = (LinearLayout) v.findViewById(R.id.assist_item_linear);
        sexIcon = (ImageView) v.findViewById(R.id.assist_sex_iv);
        sexLayout = (LinearLayout) v.findViewById(R.id.assist_sex_lin);
        endIcon = (ImageView) v.findViewById(R.id.assist_end_iv);
        rewardLayout = (LinearLayout) v.findViewById(R.id.assist_reward_lin);
        typeIcon = (ImageView) v.findViewById(R.id.assist_type_icon);
    }


}
