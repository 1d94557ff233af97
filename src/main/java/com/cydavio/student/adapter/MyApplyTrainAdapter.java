/*
 * Lists the user's training sign-ups, each with title, date range, an optional description and one
 * action button styled by apply_state. States 1 and 3 grey out the row and make the button inert,
 * while other states show a blue cancel button. An enabled tap sends a first cancel request.
 * CancelTrainCallback turns its reply into a confirmation, which leads to a flagged request and
 * then a refresh.
 */
package com.cydavio.student.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.member.MyApplyTrainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MyApplyTrainAdapter extends BaseListAdapter implements View.OnClickListener{

    private ArrayList entities = new ArrayList();
    /**
     * Package-visible because the training cancel callbacks and listeners call getJSON, alerts and
     * onRefresh on it.
     */
    MyApplyTrainActivity activity;
    private LayoutInflater inflater;

    public MyApplyTrainAdapter(MyApplyTrainActivity activity, ArrayList entities) {
        this.activity = activity;
        this.entities = entities;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Also makes the button visible again after getView hides it.
     */
    private void styleButton(Button bt, String text, int background) {
        bt.setBackgroundResource(background);
        bt.setText(text);
        bt.setVisibility(View.VISIBLE);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrainApplyHolder holder;

        if (convertView == null) {
            holder = new TrainApplyHolder();
            convertView = inflater.inflate(R.layout.me_apply_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.apply_name_tv);
            holder.actionButton = (Button) convertView.findViewById(R.id.operating_button_bt);
            holder.infoView1 = (TextView) convertView.findViewById(R.id.info_tv1);
            holder.infoView2 = (TextView) convertView.findViewById(R.id.info_tv2);
            holder.infoView3 = (TextView) convertView.findViewById(R.id.info_tv3);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.info_ll);
            convertView.setTag(holder);
        } else {
            holder = (TrainApplyHolder) convertView.getTag();
        }

        TempEntity item = (TempEntity) entities.get(position);
        // The title may hold HTML markup, so it is rendered through Html.fromHtml.
        holder.nameView.setText(Html.fromHtml(item.getInfo("train_title")));
        holder.infoView1.setText("培训日期：" + item.getInfo("train_date") + " " + item.getInfo("start_time")
                + " 至 " + item.getInfo("end_time"));
        // The description is shown only when non-empty; hiding it otherwise clears text left on a
        // recycled row.
        if (!CommonUtils.isEmpty((Object) item.getInfo("train_describe"))) {
            holder.infoView2.setVisibility(View.VISIBLE);
            holder.infoView2.setText(item.getInfo("train_describe"));
        }else{
            holder.infoView2.setVisibility(View.GONE);
        }
        holder.infoView3.setVisibility(View.GONE);

        int state = CommonUtils.parseIntSafe(item.getInfo("apply_state"));
        
        // Button tag map read by onClick: key 1 holds the row position and key 2 holds whether
        // cancelling is allowed.
        HashMap button1 = new HashMap();
        button1.put(1, position);
        
        holder.actionButton.setOnClickListener(this);
        holder.actionButton.setVisibility(View.GONE);
        //Explain:判断状态值为1时该条报名信息被隐藏，否则显示
        if(state == 1){
        	holder.infoLayout.setVisibility(View.GONE);
        }else{
        	holder.infoLayout.setVisibility(View.VISIBLE);
        }
        if (state == 1 || state == 3) {
            // Background 0 in the other branch removes grey left from a recycled row.
            convertView.setBackgroundResource(R.color.gray_f9);
            button1.put(2, false);
            // State 1 reads 已退订 and state 3 reads 不可退订; any other state, such as 0 or 2, gets the
            // active 退订培训 button.
            styleButton(holder.actionButton, state == 1 ? "已退订" : "不可退订",
                    R.drawable.gray_button_bg_deep);
        } else {
            convertView.setBackgroundResource(0);
            button1.put(2, true);
            styleButton(holder.actionButton, "退订培训", R.drawable.blue_button_bg);
        }
        // Replaced on every bind, so a recycled button never keeps the position or permission of
        // its earlier row.
        holder.actionButton.setTag(button1);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        HashMap etag = (HashMap) v.getTag();
        // A false permission ignores the tap, so grey buttons do nothing.
        if ((Boolean) etag.get(2)) {
            int i = (Integer) etag.get(1);
            TempEntity item = (TempEntity) entities.get(i);
            // The first request has no flag and only decides whether the confirmation alert is
            // shown; CancelTrainConfirmListener sends the flagged request.
            activity.getJSON("/train/cancel_apply?apply_id="+ item.getInfo("id"),
                    new CancelTrainCallback(this, item));
        }
    }
}
