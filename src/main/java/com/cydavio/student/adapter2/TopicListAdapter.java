/*
 * Shows a raw List of tag names, one row each. getView inflates item_topic_tag only when no
 * recycled row is offered and keeps its single TextView in a CommentViewHolder. The text is
 * written from the list on each bind.
 */
package com.cydavio.student.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.List;

/**
 * One row per tag name (String). Rows are recycled through a
 * CommentViewHolder stored in the view tag.
 */
public class TopicListAdapter extends BaseAdapter {

    BaseActivity activity;
    /**
     * getView casts elements to String, so each element must be a String or null.
     */
    List topics;

    public TopicListAdapter(BaseActivity activity, List topics) {
        this.activity = activity;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_topic_tag, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tag_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // Set on every bind so a reused row never shows the tag it held before.
        holder.textView.setText((String) topics.get(position));
        return convertView;
    }
}
