/*
 * Lists image buckets from an untyped list of ImageBucket entries. Each row shows the bucket's
 * name, its count and a cover taken from its first image. A BucketHolder stored as the row's tag
 * keeps the found views, so findViewById runs only when a row is first inflated. The cover goes
 * through the activity's loadImgesFresco as a file URI, using the thumbnail path when there is one
 * and the full image path otherwise.
 */
package com.cydavio.student.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.topic.ImageBucket;
import com.cydavio.student.entity.topic.ImageItem;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import java.io.File;
import java.util.List;

public class BucketAdapter extends BaseAdapter {

    final String tag = getClass().getSimpleName();
    BaseActivity activity;
    List buckets;

    public BucketAdapter(BaseActivity activity, List buckets) {
        this.activity = activity;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called for it.
        return buckets != null ? buckets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BucketHolder holder;
        if (convertView == null) {
            holder = new BucketHolder(this);
            convertView = LayoutInflater.from(activity).inflate(
                R.layout.item_image_bucket, null);
            holder.imageView = (SimpleDraweeView) convertView
                .findViewById(R.id.image);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (BucketHolder) convertView.getTag();
        }
        // The list is raw, so each entry is cast to ImageBucket at bind time.
        ImageBucket bucket = (ImageBucket) buckets.get(position);
        holder.countView.setText(String.valueOf(bucket.count));
        holder.nameView.setText(bucket.bucketName);
        // Only the first image of a bucket supplies the cover. A bucket whose list is null or
        // empty falls through to the else branch.
        if (bucket.imageList != null && bucket.imageList.size() > 0) {
            String thumb = ((ImageItem) bucket.imageList.get(0)).thumbnailPath;
            String source = ((ImageItem) bucket.imageList.get(0)).imagePath;
            holder.imageView.setTag(source);
            // 判断有没有缩略图
            String path = !CommonUtils.isEmpty(thumb) ? thumb : source;
            activity.loadImgesFresco("file:" + File.separator + File.separator
                + path, holder.imageView, true);
        } else {
            // The image must be cleared because a recycled row may still show another bucket's
            // cover.
            holder.imageView.setImageBitmap(null);
        }
        return convertView;
    }
}
