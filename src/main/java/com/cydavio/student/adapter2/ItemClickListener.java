/*
 * Handles a tap on one image in ImageGridAdapter's grid. The tap is refused with a toast when the
 * path is already in Bimp.drr, the file does not exist, or the file is too large. When adding
 * would reach the limit, what=0 goes to the adapter's handler instead. Otherwise item.isSelected
 * flips, and the row's mark, selectedCount, selectedPaths and the adapter's listener are updated
 * to match. The checks run in that order, so a duplicate is reported before a missing file.
 */
package com.cydavio.student.adapter2;

import android.os.Message;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.config.AppState;
import com.cydavio.student.entity.topic.Bimp;
import com.cydavio.student.entity.topic.ImageItem;
import com.cydavio.student.util.CommonUtils;

import java.io.File;

class ItemClickListener implements View.OnClickListener {

    private final int position;
    private final ImageItem item;
    final ImageGridAdapter adapter;
    private final ItemHolder holder;

    ItemClickListener(ImageGridAdapter adapter, int position, ImageItem item,
        ItemHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        final String path = ((ImageItem) adapter.items.get(position)).imagePath;

        // Bimp.drr entries are cast to String, and an exact match with this path ends the click
        // with the already-added toast.
        for (int i = 0; i < Bimp.drr.size(); i++) {
            String Str = (String) Bimp.drr.get(i);
            if (Str.equals(path)) {
                CommonUtils.showToast(adapter.activity, "这张图片已添加了哦~");
                return;
            }
        }

        // 如果文件存在,但已损坏,也不给予提示;
        File f = new File(path);
        if (!f.exists()) {
            CommonUtils.showToast(adapter.activity, "该图片文件可能损坏!");
            return;
        }
        // 是否因为文件过大而无法上传
        long length = f.length();
        // Integer division: 2,000,000 to 2,999,999 bytes gives 2 and passes, while 3,000,000 bytes
        // gives 3 and is refused.
        if (length / 1000000 > 2) {
            CommonUtils.showToast(adapter.activity, "该文件过大,无法上传");
            return;
        }

        // 已达到可选上限：只允许取消选中，否则通知已满
        if (!item.isSelected && adapter.selectedCount + Bimp.drr.size() >= AppState.currentMode) {
            // The limit is AppState.currentMode, counting this grid's picks plus Bimp.drr.
            // what=0 tells the handler the selection is full.
            Message.obtain(adapter.handler, 0).sendToTarget();
            return;
        }
        // Reaching here means the tap is either a deselect or a select that stays under the limit.
        item.isSelected = !item.isSelected;
        if (item.isSelected) {
            holder.selectedIcon.setImageResource(R.drawable.icon_data_select);
            holder.textView.setBackgroundResource(R.drawable.bgd_relatly_line);
            // The count rises before onListen is called, so the listener sees a total that
            // includes this pick.
            adapter.selectedCount++;
            if (adapter.listener != null) {
                adapter.listener.onListen(adapter.selectedCount);
            }
            adapter.selectedPaths.put(path, path);
        } else if (!item.isSelected) {
            holder.selectedIcon.setImageResource(-1);
            holder.textView.setBackgroundColor(0x00000000);
            // The count falls before onListen is called, so the listener sees the total without
            // this image.
            adapter.selectedCount--;
            if (adapter.listener != null) {
                adapter.listener.onListen(adapter.selectedCount);
            }
            adapter.selectedPaths.remove(path);
        }
    }

}
