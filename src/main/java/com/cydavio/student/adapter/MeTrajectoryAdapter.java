/*
 * Renders browse-history entries (TempEntity items) as two text lines each, read through getInfo
 * with the keys "browse_content" and "add_time". Rows are recycled, and the MeTrajectoryViewHolder
 * kept in each view's tag avoids repeated findViewById lookups.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;

import java.util.ArrayList;

public class MeTrajectoryAdapter extends BaseListAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty default is always replaced by the constructor argument. The list is held by
     * reference, so a null argument fails on the first getCount.
     */
    private ArrayList items = new ArrayList();


    public MeTrajectoryAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {return items.size();}

    @Override
    public Object getItem(int position) {return items.get(position);}

    @Override
    public long getItemId(int position) {return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeTrajectoryViewHolder holder;
        // Lookups run only when a row is first inflated; recycled rows reuse the holder from their
        // tag.
        if (convertView == null) {
            holder = new MeTrajectoryViewHolder();
            convertView = inflater.inflate(R.layout.me_trajectory_list_item, null);

            holder.browseContentTv = (TextView) convertView.findViewById(R.id.browse_content_tv);
            holder.addTimeTv = (TextView) convertView.findViewById(R.id.add_time_tv);

            convertView.setTag(holder);
        } else {
            holder = (MeTrajectoryViewHolder) convertView.getTag();
        }

        // Both fields are set on every bind, so a recycled row never shows the previous item's
        // text.
        TempEntity item = (TempEntity) items.get(position);
        holder.browseContentTv.setText(item.getInfo("browse_content"));
        holder.addTimeTv.setText(item.getInfo("add_time"));

        return convertView;
    }
}
