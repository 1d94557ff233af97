/*
 * Shows ThumbImage thumbnails in a grid and opens a zoom viewer when one is tapped. Each row view
 * carries a ThumbViewHolder as its tag. getView writes the current position into that holder, so
 * the shared click handler knows which image was tapped. On the first click the full-size URLs of
 * all thumbs are gathered into imageUrls. ImageZoomActivity is then started with that array and
 * the tapped index.
 */
package com.cydavio.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.config.AppState;
import com.cydavio.student.entity.topic.ThumbImage;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.ImageZoomActivity;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class ThumbImageAdapter extends BaseListAdapter implements View.OnClickListener{

    private ArrayList thumbs;
    private BaseActivity activity;
    private LayoutInflater inflater;

    public ThumbImageAdapter(BaseActivity activity, ArrayList thumbs) {
        this.activity = activity;
        this.thumbs = thumbs;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return thumbs.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ThumbViewHolder holder = null;
        if (view == null) {
            holder = new ThumbViewHolder(this);
            view = this.inflater.inflate(R.layout.item_square, null);
            holder.image = (SimpleDraweeView) view.findViewById(R.id.iv_content);
            // These tags are set once at inflation, with values taken from AppState.
            holder.image.setTag(AppState.defaultMode);
            holder.labelView = (ImageView) view.findViewById(R.id.iv_label);
            holder.labelView.setTag(AppState.lastMode);
            view.setTag(holder);
        } else {
            holder = (ThumbViewHolder) view.getTag();
        }

        // Updated on every bind, because recycled views move between positions.
        holder.position = position;

        holder.labelView.setVisibility(View.GONE);

        view.setOnClickListener(this);

        ThumbImage thumb = (ThumbImage)thumbs.get(position);

        activity.loadImgesFresco(thumb.getThumb(), holder.image, true);

        // A thumb URL ending in "gif" shows the label; any other URL hides it.
        if(!thumb.getThumb().endsWith("gif")){
            holder.labelView.setVisibility(View.GONE);
        }else{
            holder.labelView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Built on the first click and reused afterwards, so it lists the thumbs as they were at that
     * moment.
     */
    private String[] imageUrls;

    @Override
    public void onClick(View v) {
        // v is the row view itself, and its tag is the holder written in getView.
        ThumbViewHolder holder = (ThumbViewHolder)v.getTag();

        int position = holder.position;

        if(CommonUtils.isEmpty(imageUrls)){
            imageUrls = new String[thumbs.size()];

            for(int i = 0; i<thumbs.size(); i++){
                ThumbImage image = (ThumbImage)thumbs.get(i);
                imageUrls[i] = image.getImage();
            }
        }
        ImageZoomActivity.actionStart(activity, imageUrls, position);
    }
}
