/*
 * Renders comment rows, each with the author's avatar, name, time, emoji-aware content and an
 * inline block of replies built from the entity's reply_list JSON array. getView reuses rows
 * through a CommentViewHolder kept in the view tag. It tags the reply button, avatar and report
 * button with the row position and registers this adapter as their click listener. onClick reads
 * those tags back and looks the comment up in the shared items list. It then opens a reply screen,
 * a member page or a report dialog.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.ui.CommentReplyActivity;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.ReportDialogHelper;
import com.cydavio.student.emoji.FaceTextUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListAdapter extends BaseListAdapter implements View.OnClickListener {
    private BaseActivity activity;
    /**
     * Holds TempEntity rows. The constructor replaces this empty list with the caller's list by
     * reference, so edits the caller makes later show up after a data-set change.
     */
    private ArrayList items = new ArrayList();
    private LayoutInflater inflater;
    /**
     * Together with targetId, these identify the commented object and are only forwarded unchanged
     * to CommentReplyActivity on reply clicks.
     */
    private int targetType;
    private int targetId;

    public CommentListAdapter(BaseActivity baseActivity, ArrayList arrayList, int targetType, int targetId) {
        activity = baseActivity;
        items = arrayList;
        inflater = LayoutInflater.from(activity);
        this.targetType = targetType;
        this.targetId = targetId;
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
        CommentViewHolder holder;
        // Inflation and child lookups happen only for a fresh row. A recycled row brings its
        // holder from the tag, so every field below must be reset on each call.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.comment_list_item, null);

            holder.headView = (SimpleDraweeView) convertView.findViewById(R.id.user_head_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.comment_time_tv);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_content_tv);
            holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.comment_reply_rl);
            holder.replyListLayout = (LinearLayout) convertView.findViewById(R.id.comment_reply_ll);
            holder.replyButton = (LinearLayout) convertView.findViewById(R.id.comment_reply_bt);
            holder.reportButton = convertView.findViewById(R.id.report_bt);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        TempEntity entity = (TempEntity) items.get(position);
        activity.loadImgesFresco(entity.getInfo("img_url"), holder.headView, true);
        holder.nameView.setText(entity.getInfo("nike_name"));

        int vipLevle = CommonUtils.parseIntSafe(entity.getInfo("vip_level"));
        // The official flag is checked first, so an official author with vip_level 1 still gets
        // bule. Any other author whose vip level is not 1 gets gray_33.
        if (CommonUtils.parseIntSafe(entity.getInfo("is_offical")) == 1) {
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.bule));
        } else if (vipLevle == 1) {
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.gray_33));
        }

        holder.timeView.setText(entity.getInfo("add_time"));
        FaceTextUtils.setFaceText(activity, holder.contentView, entity.getInfo("comment_content"));

        // A null array hides the whole reply block. A non-null but empty array shows the block
        // with no reply rows.
        JSONArray replyArray = CommonUtils.getJsonArraySafe(entity.getDetails(), "reply_list");
        if (replyArray != null) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            try {
                // Clears reply rows left by the previous comment when this row view is recycled.
                // Without this, replies from earlier binds would pile up.
                holder.replyListLayout.removeAllViews();
                for (int i = 0; i < replyArray.length(); i++) {
                    JSONObject json = replyArray.getJSONObject(i);
                    // Inflated against replyListLayout to get its layout params but not attached,
                    // since addView below attaches it.
                    View view = LayoutInflater.from(activity).inflate(R.layout.comment_list_reply_item, holder.replyListLayout, false);
                    activity.loadImgesFresco(CommonUtils.getStringSafe(json, "img_url"),
                            (SimpleDraweeView) view.findViewById(R.id.reply_user_head_iv), true);
                    // Unlike the comment avatar, the reply avatar's tag is the member id itself
                    // rather than a row position. onClick's reply-avatar case relies on this.
                    view.findViewById(R.id.reply_user_head_iv).setTag(CommonUtils.parseIntSafe(CommonUtils.getStringSafe(json, "member_id")));
                    view.findViewById(R.id.reply_user_head_iv).setOnClickListener(this);

                    TextView textView = (TextView) view.findViewById(R.id.reply_name_tv);
                    textView.setText("[" + CommonUtils.getStringSafe(json, "nike_name") + "] "
                            + CommonUtils.getStringSafe(json, "add_time"));
                    if (CommonUtils.parseIntSafe(CommonUtils.getStringSafe(json, "vip_level")) == 1) {
                        textView.setTextColor(activity.getResources().getColor(R.color.red));
                    } else {
                        textView.setTextColor(activity.getResources().getColor(R.color.gray_33));
                    }

                    // The divider is hidden only under the last reply. For example, with 3 replies
                    // only the row at i == 2 loses it.
                    if (i == replyArray.length() - 1) {
                        view.findViewById(R.id.line_commnent_list_reply_item).setVisibility(View.GONE);
                    }

                    FaceTextUtils.setFaceText(activity, (TextView) view.findViewById(R.id.reply_content_tv),
                            CommonUtils.getStringSafe(json, "comment_content"));
                    holder.replyListLayout.addView(view);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }

        // Position tags are rewritten on every bind, so a recycled row's buttons point at the
        // comment now shown.
        holder.replyButton.setTag(position);
        holder.replyButton.setOnClickListener(this);
        holder.headView.setTag(position);
        holder.headView.setOnClickListener(this);
        holder.reportButton.setTag(position);
        holder.reportButton.setOnClickListener(this);

        return convertView;
    }

    /**
     * Dispatches by view id. Every branch casts the tag to Integer, which getView set either to a
     * row position or, for reply avatars, to a member id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_reply_bt:
                int position = (Integer) view.getTag();
                TempEntity entity = (TempEntity) items.get(position);
                // Opens the reply screen with a 0 argument, the target id and type, and this
                // comment's own id and text.
                CommentReplyActivity.startActivityForResult(activity,
                        0, targetId, targetType,
                        CommonUtils.parseIntSafe(entity.getInfo("id")),
                        entity.getInfo("comment_content"));
                break;
            case R.id.user_head_iv:
                int position_1 = (Integer) view.getTag();
                TempEntity entity_1 = (TempEntity) items.get(position_1);
                // A comment avatar opens the member page for that row's member_id.
                CommonUtils.startActivityWithId((Context) activity, ShowMemberActivity.class,
                        CommonUtils.parseIntSafe(entity_1.getInfo("member_id")));
                break;
            case R.id.reply_user_head_iv:
                int member_id = (Integer) view.getTag();
                CommonUtils.startActivityWithId((Context) activity, ShowMemberActivity.class, member_id);
                break;
            case R.id.report_bt:
                int position_3 = (Integer) view.getTag();
                TempEntity entity_3 = (TempEntity) items.get(position_3);
                // The report request carries only the comment id. It is handed to the dialog
                // helper along with its sheet height constant.
                AjaxParams ajaxParams = new AjaxParams();
                ajaxParams.put("comment_id", entity_3.getInfo("id"));
                ReportDialogHelper.showReportDialog(activity, ReportDialogHelper.SHEET_HEIGHT, ajaxParams);
                break;
        }
    }
}
