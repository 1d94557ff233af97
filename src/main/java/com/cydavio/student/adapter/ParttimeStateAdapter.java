/*
 * Shows a timeline of part-time posting states as an expandable list in which each group is one
 * state entry with exactly one child holding its message. The first group is drawn in blue and
 * larger text, the rest in black and smaller text, and the status icon is chosen by matching the
 * state name. Connecting lines are hidden on the last group so the timeline ends there. Group and
 * child views are inflated anew on every call rather than reused from convertView.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.entity.ParttimeMessageStateEntity;

import java.util.ArrayList;

public class ParttimeStateAdapter extends BaseExpandableListAdapter {
    private ArrayList items;
    private LayoutInflater inflater;
    /**
     * Base size for state text: group 0 gets 16 + 2 = 18, every other group 16 - 2 = 14, in the
     * scaled units setTextSize(float) uses.
     */
    private float textSize = 16;

    private Resources resources;
    private int blueColor;
    private int blackColor;

    public ParttimeStateAdapter(ArrayList items, Context context) {

        this.items = items;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        // Colors are resolved once here so binding a row needs no resource lookups for them.
        blueColor = resources.getColor(R.color.bule);
        blackColor = resources.getColor(R.color.black);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
         // The single child is the group's message, so childPosition plays no part.
         return ((ParttimeMessageStateEntity) items.get(groupPosition)).message == null ? null
                : ((ParttimeMessageStateEntity) items.get(groupPosition)).message;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh view is inflated on each call, so convertView is never reused.
        View view = inflater.inflate(R.layout.item_found_review_botton, null);
        TextView bottonLine = (TextView) view.findViewById(R.id.review_bottonline_tv);
        TextView tv = (TextView) view.findViewById(R.id.review_botton_tv);
        tv.setText(((ParttimeMessageStateEntity) items.get(groupPosition)).message);
        // The bottom line is hidden for the last group so the timeline does not run past the final
        // entry.
        if (groupPosition == items.size() - 1) {
            bottonLine.setVisibility(View.GONE);
        } else {
            bottonLine.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group always has exactly one child, its message row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View rcview = inflater.inflate(R.layout.item_found_review_top, null);
        TextView tv_time = (TextView) rcview.findViewById(R.id.review_toptime_tv);
        TextView top_view = (TextView) rcview.findViewById(R.id.review_topline_tv);
        TextView state_view = (TextView) rcview.findViewById(R.id.review_topstate_tv);
        ImageView status_im = (ImageView) rcview.findViewById(R.id.review_top_im);
        ParttimeMessageStateEntity entity = (ParttimeMessageStateEntity) items.get(groupPosition);
        tv_time.setText(entity.getFormat());
        // Only position 0 gets the highlight color and larger text.
        if (groupPosition == 0) {
            state_view.setText(entity.stateName);
            state_view.setTextColor(blueColor);
            state_view.setTextSize(textSize + 2);
        } else {
            state_view.setText(entity.stateName);
            state_view.setTextColor(blackColor);
            state_view.setTextSize(textSize - 2);
        }
        // The icon is chosen by exact match against known state labels; any other label falls back
        // to the blue point icon.
        if (entity.stateName.equals("审核未通过")) {
            status_im.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_found_notthrogh));
        } else if (entity.stateName.equals("审核中") || entity.stateName.equals("等待审核")) {
            status_im.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_found_throughing));
        } else if (entity.stateName.equals("成功发现")) {
            status_im.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_found_through));
        } else {
            status_im.setBackgroundDrawable(resources.getDrawable(R.drawable.ic_found_bluepoint));
        }

        // The top connector is also hidden on the last group, matching the child's bottom line.
        if (groupPosition == items.size() - 1) {
            top_view.setVisibility(View.GONE);
        } else {
            top_view.setVisibility(View.VISIBLE);
        }

        return rcview;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so taps on messages do nothing.
        return false;
    }
}
