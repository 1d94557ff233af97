/*
 * Renders resume-editing entries as list rows, reusing inflated views through an
 * EditResumeViewHolder stored in each row's tag. Type 1 rows show a name and value, falling back
 * to the hint in lighter grey when the value is empty; type 2 rows hide the content and show only
 * a divider. The trailing icon is hidden, with its space kept, for entries marked as limited.
 */
package com.cydavio.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.EditResumeRawEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

public class EditResumeRawAdapter extends BaseListAdapter {


    private BaseActivity activity;
    /**
     * Holds EditResumeRawEntity objects; each is cast to that type when its row is bound.
     */
    private ArrayList items;

    public EditResumeRawAdapter(BaseActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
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
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EditResumeViewHolder holder;

        // Inflate only when no recycled row is offered; otherwise reuse the holder kept in the
        // tag.
        if (convertView == null) {
            holder = new EditResumeViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.edit_resume_raw_item, parent, false);
            holder.divider = convertView.findViewById(R.id.edit_resume_line);
            holder.container = convertView.findViewById(R.id.edit_resume_ll);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_resume_name_tv);
            holder.dataText = (TextView) convertView.findViewById(R.id.item_resume_data_tv);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_edit_resume_raw);

            convertView.setTag(holder);
        } else {
            holder = (EditResumeViewHolder) convertView.getTag();
        }

        EditResumeRawEntity entity = (EditResumeRawEntity) items.get(position);

        holder.nameText.setText(entity.getInfoName());

        if (entity.isLimit()) {
            // INVISIBLE rather than GONE keeps the icon's space, so limited and editable rows stay
            // aligned.
            holder.iconView.setVisibility(View.INVISIBLE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
        }

        // Both cases set container, divider and text visibility because a recycled row may come
        // from the other type.
        switch (entity.getInfoType()) {
            case 1:
                holder.container.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
                holder.dataText.setVisibility(View.VISIBLE);

                // An empty value falls back to the hint in light grey; a real value uses the
                // darker text color.
                if (CommonUtils.isEmpty(entity.getInfoData())) {
                    holder.dataText.setText(entity.getInfoHint());
                    holder.dataText.setTextColor(0xffcccccc);
                } else {
                    holder.dataText.setText(entity.getInfoData());
                    holder.dataText.setTextColor(0xff797979);
                }

                break;
            case 2:
                holder.container.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.dataText.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }
}
