/*
 * Backs a grid of selectable images. Each cell shows an ImageItem's thumbnail, or its full image
 * when there is no thumbnail, and a selected mark that follows item.isSelected. Each bind attaches
 * a new ItemClickListener to the image. That listener toggles the selection, updates selectedCount
 * and selectedPaths, calls the SelectionListener and sends a message to handler when the limit is
 * hit. Selection state lives on the items themselves, so a recycled cell is redrawn from its
 * current item every time.
 */
package com.cydavio.student.adapter2;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.MyApplication;
import com.cydavio.student.R;
import com.cydavio.student.entity.topic.ImageItem;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

    SelectionListener listener = null;
    final String tag = getClass().getSimpleName();
    /**
     * Each selected path maps to itself: the click listener puts it on select and removes it on
     * deselect, so the keys form the set of chosen paths.
     */
    public Map selectedPaths = new HashMap();
    Handler handler;

    /**
     * Counts picks made in this grid. Only ItemClickListener raises or lowers it, and it passes
     * the new value to listener.
     */
    int selectedCount = 0;
    BaseActivity activity;
    List items;

    public ImageGridAdapter(BaseActivity activity, List items, Handler handler) {
        this.activity = activity;
        this.items = items;
        this.handler = handler;
    }

    public void setSelectListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder(this);
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(
                R.layout.item_image_grid, null);
            holder.imageView = (SimpleDraweeView) convertView
                .findViewById(R.id.image);
            holder.selectedIcon = (ImageView) convertView
                .findViewById(R.id.isselected);
            holder.textView = (TextView) convertView
                .findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        final ImageItem item = (ImageItem) items.get(position);
        holder.imageView.setTag(item.imagePath);
        // Either path is enough to load. The thumbnail wins when present, so an item with only
        // imagePath still shows its full image.
        if (!CommonUtils.isEmpty(item.thumbnailPath) || !CommonUtils.isEmpty(item.imagePath)) {
            holder.imageView.setTag(item.imagePath);
            String path = !CommonUtils.isEmpty(item.thumbnailPath) ? item.thumbnailPath
                : item.imagePath;
            activity.loadImgesFresco("file:" + File.separator + File.separator
                + path, holder.imageView, true);
        } else {
            // Clears any picture left in a recycled cell when the item has neither path.
            holder.imageView.setImageBitmap(null);
        }
        // The selected look is set again on every bind, because convertView may still show the
        // previous item's mark and background.
        if (item.isSelected) {
            holder.selectedIcon.setImageResource(R.drawable.icon_data_select);
            holder.textView.setBackgroundResource(R.drawable.bgd_relatly_line);
        } else {
            holder.selectedIcon.setImageResource(-1);
            holder.textView.setBackgroundColor(0x00000000);
        }
        // A new listener per bind captures this cell's position, item and holder, and replaces the
        // one left from the cell's previous item.
        holder.imageView.setOnClickListener(new ItemClickListener(this,
            position, item, holder));
        return convertView;
    }
}
