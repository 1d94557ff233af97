/*
 * Renders help orders (HelpEntity) as item_assistlist rows and drives their status actions.
 * getView fills text, image, sex and award views, then bindOrderButtons picks the status label and
 * which buttons show from the list type and order status, giving each button a listener that names
 * a target status. confirmOrderAction either opens AssistNoteActivity for statuses 31 and 21 or
 * asks for confirmation; after that, OrderDialogClickListener calls submit. OrderSubmitCallback
 * toasts the reply and calls the registered item listener, which also receives row taps through
 * AssistItemClickListener.
 */
package com.cydavio.student.friends.assist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cydavio.student.R;
import com.cydavio.student.entity.assist.HelpEntity;
import com.cydavio.student.ui.assist.AssistItemOnclickAndUpdataListener;
import com.cydavio.student.ui.assist.AssistNoteActivity;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class AssistListAdapter extends BaseAdapter {
    /**
     * List types compared against listType: TYPE_NONE hides state and buttons, TYPE_MY_ORDERS
     * shows owner actions, and any other value, TYPE_OTHERS_ORDERS included, gets the helper
     * actions.
     */
    public static int TYPE_NONE = 1;
    public static int TYPE_OTHERS_ORDERS = 2;//他人订单管理
    public static int TYPE_MY_ORDERS = 3;//我的订单管理

    private ArrayList items;
    private LayoutInflater inflater;
    BaseActivity activity;
    /**
     * Maps an order status code to the label shown in stateText; some codes share a label, such as
     * 10 and 2, or 40 and 50.
     */
    private HashMap statusLabels;
    AssistItemOnclickAndUpdataListener itemClickListener;
    private int listType;

    /**
     * context must be a BaseActivity, or this cast fails; image loading, alerts and requests all
     * go through it.
     */
    public AssistListAdapter(ArrayList items, Context context, int listType) {
        this.items = items;
        this.activity = (BaseActivity) context;
        this.listType = listType;
        inflater = LayoutInflater.from(context);
        statusLabels = new HashMap();
        statusLabels.put(10, "进行中");
        statusLabels.put(2, "进行中");
        statusLabels.put(1, "任务结束");
        statusLabels.put(20, "已帮助");
        statusLabels.put(21, "帮不了");
        statusLabels.put(30, "支付了奖励");
        statusLabels.put(31, "未得到帮助");
        statusLabels.put(40, "任务截止");
        statusLabels.put(50, "任务截止");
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
     * Switches only between GONE and VISIBLE and skips the call when the view already has the
     * wanted state; an INVISIBLE view is left untouched, and a null view is ignored.
     */
    private void setViewVisible(View view, boolean visible) {
        if (visible) {
            if (view != null && view.getVisibility() == View.GONE)
                view.setVisibility(View.VISIBLE);
        } else {
            if (view != null && view.getVisibility() == View.VISIBLE)
                view.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssistViewHolder holder;
        // A fresh row is inflated and its holder stored as the tag; a recycled row reuses that
        // holder, so any view not set below keeps the previous item's state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_assistlist, null);
            holder = new AssistViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (AssistViewHolder) convertView.getTag();
        }
        HelpEntity item = (HelpEntity) getItem(position);
        holder.titleText.setText(item.getHelp_title());
        holder.locationText.setText(item.getDestination());
        holder.timeText.setText(item.getHelp_end_time());
        holder.contentText.setText(item.getHelp_content());
        activity.loadImgesFresco(item.getImageiv(), holder.imageView, true);
        // Sex 0 hides the whole sex block; 1 and 2 show it with the man or woman icon.
        if (item.getSex() == 0)
            setViewVisible(holder.sexLayout, false);
        else if (item.getSex() == 1) {
            setViewVisible(holder.sexLayout, true);
            holder.sexIcon.setImageResource(R.drawable.ic_man);
        } else if (item.getSex() == 2) {
            setViewVisible(holder.sexLayout, true);
            holder.sexIcon.setImageResource(R.drawable.ic_woman);
        }

        // Award type 1 shows a fixed friendly-help text, 2 shows the amount followed by the yuan
        // unit (award "5" gives "5 元"), and 3 shows the award text as is; each type has its own
        // icon.
        if (item.getAward_type() == 1) {
            holder.awardText.setText("友情帮忙");
            holder.typeIcon.setImageResource(R.drawable.assisticon_youqing);
        } else if (item.getAward_type() == 2) {
            holder.awardText.setText(item.getAward() + " 元");
            holder.typeIcon.setImageResource(R.drawable.assisticon_shangxin);
        } else if (item.getAward_type() == 3) {
            holder.awardText.setText(item.getAward());
            holder.typeIcon.setImageResource(R.drawable.assisticon_other);
        }
        // Status 2 hides the end icon; otherwise 1 shows the closed icon, 40 and 50 the complete
        // icon, and every other status the in-progress icon.
        if (item.getOrder_status() != 2) {
            setViewVisible(holder.endIcon, true);
            if (item.getOrder_status() == 1)
                holder.endIcon.setImageResource(R.drawable.help_close);
            else if (item.getOrder_status() == 40 || item.getOrder_status() == 50)
                holder.endIcon.setImageResource(R.drawable.help_complete);
            else
                holder.endIcon.setImageResource(R.drawable.help_in);
        } else
            setViewVisible(holder.endIcon, false);

        bindOrderButtons(item, holder, listType);
        // A new listener on each bind carries this row's position, replacing the one a recycled
        // row held.
        holder.itemLayout.setOnClickListener(new AssistItemClickListener(this, position));
        return convertView;
    }

    private void bindOrderButtons(HelpEntity item, AssistViewHolder holder, int listType) {
        if (listType == TYPE_NONE) {
            setViewVisible(holder.stateText, false);
            setViewVisible(holder.participateLayout, false);
        } else if (listType == TYPE_MY_ORDERS) {
            setViewVisible(holder.participateLayout, true);
            setViewVisible(holder.stateText, true);
            holder.stateText.setText((String) statusLabels.get(item.getOrder_status()));
            if (item.getOrder_status() == 2) {
                setViewVisible(holder.participateUpLayout, false);
                setViewVisible(holder.thirdButton, true);
                holder.thirdButton.setText("取消任务");
                holder.thirdButton.setBackgroundResource(R.drawable.red_selector);
            } else if (item.getOrder_status() == 21 || item.getOrder_status() == 20 ) {
                setViewVisible(holder.thirdButton, false);
                holder.firstButton.setText("支付奖励");
                holder.secondButton.setText("未得到帮助");
                setViewVisible(holder.participateUpLayout, true);
            } else {
                setViewVisible(holder.thirdButton, false);
                setViewVisible(holder.participateUpLayout, false);
            }
            // Listeners are rebound on every call, even for hidden buttons. Each gets the item and
            // the list type, which travels on as the submit type; the targets are 30, 31 and 1.
            holder.firstButton.setOnClickListener(new AwardClickListener(this, item, listType));
            holder.secondButton.setOnClickListener(new NoHelpClickListener(this, item, listType));
            holder.thirdButton.setOnClickListener(new CancelClickListener(this, item, listType));
        } else {
            // Helper view, used for TYPE_OTHERS_ORDERS and any other list type: status 30 offers
            // confirming the award, 31 offers confirming inability to help, 10 shows the first and
            // second buttons, and others show nothing.
            setViewVisible(holder.participateLayout, true);
            setViewVisible(holder.stateText, true);
            holder.stateText.setText((String) statusLabels.get(item.getOrder_status()));
            if (item.getOrder_status() == 30) {
                setViewVisible(holder.participateUpLayout, false);
                setViewVisible(holder.thirdButton, true);
                holder.thirdButton.setText("确认收到奖励");
                holder.thirdButton.setBackgroundResource(R.drawable.orangebtn_selector);
            } else if (item.getOrder_status() == 31) {
                setViewVisible(holder.participateUpLayout, false);
                setViewVisible(holder.thirdButton, true);
                holder.thirdButton.setText("确认不能帮助TA");
                holder.thirdButton.setBackgroundResource(R.drawable.orangebtn_selector);
            } else if (item.getOrder_status() == 10) {
                setViewVisible(holder.thirdButton, false);
                setViewVisible(holder.participateUpLayout, true);
            } else {
                setViewVisible(holder.participateUpLayout, false);
                setViewVisible(holder.thirdButton, false);
            }
            // The first and second buttons target statuses 20 and 21; the third goes through
            // EndTaskClickListener, which picks 50 or 40 from the item's status.
            holder.firstButton.setOnClickListener(new HelpedClickListener(this, item, listType));
            holder.secondButton.setOnClickListener(new CannotHelpClickListener(this, item, listType));
            holder.thirdButton.setOnClickListener(new EndTaskClickListener(this, item, listType));
        }
    }

    /**
     * Statuses 31 and 21 open AssistNoteActivity with 1 or 2 and the order id instead of
     * submitting; every other status asks for confirmation first.
     */
    void confirmOrderAction(String status, String id, int type) {
        if (status.equals("31"))
            AssistNoteActivity.actionStart(activity, 1, id);
        else if (status.equals("21"))
            AssistNoteActivity.actionStart(activity, 2, id);
        else {
            String message;
            // The confirmation text depends on the target status; 40, and any status not listed,
            // falls to the last message.
            if (status.equals("30"))
                message = "您确定已经收到支付奖励了吗?";
            else if (status.equals("1"))
                message = "您确定取消任务吗?";
            else if (status.equals("20"))
                message = "您确定已经帮助了TA了吗?";
            else if (status.equals("50"))
                message = "您确定不能帮助TA吗?";
            else
                message = "您确定收到奖励了吗?";
            // Nothing is sent until the dialog's listener runs, which then calls submit with the
            // same type, status and id.
            activity.showAlert(message, new OrderDialogClickListener(this, type, status, id));
        }
    }

    /**
     * Chooses the endpoint from the type and sends the status, the id and the session id as query
     * parameters; the reply goes to OrderSubmitCallback.
     */
    final void submit(int type, String status, String id) {
        String path = null;
        if (type == TYPE_OTHERS_ORDERS) {
            path = "/member_help/operate_others_orders";
        } else if (type == TYPE_MY_ORDERS) {
            path = "/member_help/operate_my_orders";
        }
        // For example, type TYPE_MY_ORDERS with status "30" and id "17" requests
        // /member_help/operate_my_orders?order_status=30&id=17&sid= followed by activity.getSid().
        activity.getJSON(String.format("%s?order_status=%s&id=%s&sid=%s", path, status, id, activity.getSid()), new OrderSubmitCallback(this));
    }

    /**
     * Receives row taps and, after each submit reply, updata(true); it may stay null, and both
     * callers check for that.
     */
    public void setItemListener(AssistItemOnclickAndUpdataListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
