/*
 * Shows topic plates as tiles, each with an icon, a name image and a rounded background in the
 * plate's color. Clicking a tile returns that plate's id to the calling activity as an OK result
 * and finishes it. The adapter is its own click listener and finds the clicked plate through a
 * position stored in the tile's tag.
 */
package com.cydavio.student.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.topic.TopicPlateEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class TopicPlateAdapter extends BaseListAdapter implements View.OnClickListener {
    private ArrayList plates;
    private LayoutInflater inflater;
    private BaseActivity activity;

    public TopicPlateAdapter(BaseActivity activity, ArrayList plates) {
        this.plates = plates;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {return plates.size();}

    @Override
    public Object getItem(int position) {return plates.get(position);}

    @Override
    public long getItemId(int position) {return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated anew for every position
        View plateView = inflater.inflate(R.layout.item_topic_plate_select, null);
        // The holder is filled only for this bind; no recycled view is used.
        TopicPlateViewHolder holder = new TopicPlateViewHolder(this);
        holder.boxRl = (RelativeLayout) plateView.findViewById(R.id.box_rl);
        holder.iconIv = (SimpleDraweeView) plateView.findViewById(R.id.icon_iv);
        holder.nameIv = (SimpleDraweeView) plateView.findViewById(R.id.name_iv);
        plateView.setTag(holder);

        // The tag holds the row index that onClick reads back, so it has to be an Integer.
        plateView.setTag(Integer.valueOf(position));
        plateView.setOnClickListener(this);

        // Data binding
        TopicPlateEntity plateEntity = (TopicPlateEntity) plates.get(position);
        activity.loadImgesFresco(plateEntity.getIco(), holder.iconIv, true);
        activity.loadImgesFresco(plateEntity.getName_img(), holder.nameIv, true);

        GradientDrawable boxBg = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException if the plate's color string cannot be
        // parsed.
        boxBg.setColor(Color.parseColor(plateEntity.getColor()));
        // The 6 dp corner radius is converted to pixels for the current screen density.
        boxBg.setCornerRadius(CommonUtils.dpToPx(activity, 6.0F));
        holder.boxRl.setBackgroundDrawable(boxBg);

        return plateView;
    }

    @Override
    public void onClick(View v) {
        // Reads back the Integer position stored in the tag during getView.
        int position = (Integer) v.getTag();
        TopicPlateEntity plate = (TopicPlateEntity) plates.get(position);
        Intent data = new Intent();
        data.putExtra("plate_id", plate.getId());
        // The result must be set before finish so the calling activity receives the chosen
        // plate_id.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
