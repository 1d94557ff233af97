/*
 * Shows evaluation entries as rows of user name, date and content, with the content parsed as HTML
 * so markup in the data appears as styled text. Rows are recycled through EvaluateViewHolder, and
 * every item is read from a TempEntity by field key.
 */
package com.cydavio.student.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class EvaluateAdapter extends BaseListAdapter {
    private ArrayList items;
    private LayoutInflater inflater;

    public EvaluateAdapter(BaseActivity activity, ArrayList items) {
        this.items = items;
        // The inflater is created once from the activity and reused for each new row.
        inflater = LayoutInflater.from(activity);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluateViewHolder holder;
        if (convertView == null) {
            holder = new EvaluateViewHolder();
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.evaluate_list_item, null);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name_tv);
            holder.dateline = (TextView) convertView.findViewById(R.id.dateline_tv);
            holder.content = (TextView) convertView.findViewById(R.id.content_tv);
            convertView.setTag(holder);
        } else {
            holder = (EvaluateViewHolder) convertView.getTag();
        }

        TempEntity entity = (TempEntity) items.get(position);

        holder.userName.setText(entity.getInfo("user_name"));
        holder.dateline.setText(entity.getInfo("dateline"));
        // Html.fromHtml turns tags in the content into spans instead of showing them as literal
        // text.
        holder.content.setText(Html.fromHtml(entity.getInfo("content")));

        return convertView;
    }
}
