/*
 * Renders each profile-editing entry as one list row, reusing inflated rows through an
 * EditInfoViewHolder kept in the view's tag. The entity's info type picks the row's look: a bare
 * label (0), a text value with hint fallback (1), an image loaded through the activity (2), or a
 * plain divider (9). A red badge is shown when the activity's red-dot counter has a positive count
 * for a key built from the entry's name. Every item is cast to EditInfoEntity, so the list must
 * hold only that type.
 */
package com.cydavio.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.RedDotManager;

import java.util.ArrayList;

public class EditInfoAdapter extends BaseListAdapter {
    private BaseActivity activity;
    /**
     * Shared by reference with the caller, so changes the caller makes show up after the list is
     * redrawn.
     */
    private ArrayList items;

    public EditInfoAdapter(BaseActivity activity, ArrayList items) {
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
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EditInfoViewHolder holder;

        // Inflate and look up subviews only for a fresh row; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            holder = new EditInfoViewHolder();

            // Passing the parent with attachToRoot false lets the row's root layout params apply
            // without adding it to the parent here.
            convertView = LayoutInflater.from(activity).inflate(R.layout.edit_info_item, parent, false);
            holder.container = convertView.findViewById(R.id.edit_info_ll);
            holder.divider = convertView.findViewById(R.id.edit_info_line);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_name_tv);
            holder.dataImage = (SimpleDraweeView) convertView.findViewById(R.id.item_data_iv);
            holder.dataText = (TextView) convertView.findViewById(R.id.item_data_tv);
            holder.redDot = convertView.findViewById(R.id.item_red);

            convertView.setTag(holder);
        } else {
            holder = (EditInfoViewHolder) convertView.getTag();
        }

        EditInfoEntity entity = (EditInfoEntity) items.get(position);

        holder.nameText.setText(entity.getInfoName());

        // With a null name the badge visibility is left untouched, so a recycled row keeps
        // whatever state it had before.
        if (entity.getInfoName() != null) {
            int num = activity.redDot2Utils.getNum(RedDotManager.formatKey(RedDotManager.TAG_ME_EDIT_INFO_KEY, entity.getInfoName()));
            if (num > 0) {
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                holder.redDot.setVisibility(View.GONE);
            }
        }

        // Each branch sets the visibility of several views because a recycled row may still carry
        // the settings of another type.
        switch (entity.getInfoType()) {
            case 0:
                holder.container.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
                holder.dataImage.setVisibility(View.GONE);
                holder.dataText.setVisibility(View.GONE);
                break;
            case 1:
                holder.container.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
                holder.dataImage.setVisibility(View.GONE);
                holder.dataText.setVisibility(View.VISIBLE);

                // An empty value shows the hint in light grey (0xffcccccc); a filled value shows
                // the data in darker grey (0xff797979).
                if (CommonUtils.isEmpty(entity.getInfoData())) {
                    holder.dataText.setText(entity.getInfoHint());
                    holder.dataText.setTextColor(0xffcccccc);
                } else {
                    holder.dataText.setText(entity.getInfoData());
                    holder.dataText.setTextColor(0xff797979);
                }
                break;
            case 2:
                holder.container.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
                holder.dataImage.setVisibility(View.VISIBLE);
                holder.dataText.setVisibility(View.GONE);
                activity.loadImgesFresco(entity.getInfoData(), holder.dataImage, true);
                break;
            case 9:
                // Type 9 hides the content container and shows only the divider line, making the
                // row a separator.
                holder.container.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.dataImage.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }
}
