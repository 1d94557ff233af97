/*
 * Lists search-history entries and wires each row's delete icon to a HistoryDeleteListener that
 * calls back into the owning SearchActivity. The constructor requires the context to be that
 * activity.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.SearchHistoryEntity;
import com.cydavio.student.ui.SearchActivity;

import java.util.List;

public class SearchHistoryAdapter extends BaseListAdapter {
    private List historyList;
    private LayoutInflater inflater;
    /**
     * Package-private so HistoryDeleteListener can reach deleteHistory through the adapter.
     */
    SearchActivity activity;


    public SearchHistoryAdapter(Context context, List historyList) {
        // Throws ClassCastException unless the context is a SearchActivity.
        activity = (SearchActivity)context;
        this.historyList =historyList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryViewHolder holder;
        if (convertView == null) {
            holder =  new SearchHistoryViewHolder();
            convertView = inflater.inflate(R.layout.search_history_item, null);
            holder.textTv = (TextView) convertView.findViewById(R.id.history_text_tv);
            holder.deleteIv = (ImageView) convertView.findViewById(R.id.history_del_iv);
            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) convertView.getTag();
        }

        SearchHistoryEntity obj = (SearchHistoryEntity)historyList.get(position);
        holder.textTv.setText(obj.getName());

        // A new listener is set on every bind because a recycled row's position changes; reusing
        // the old one would delete the wrong entry.
        holder.deleteIv.setOnClickListener(new HistoryDeleteListener(this, position));
        return convertView;
    }
}
