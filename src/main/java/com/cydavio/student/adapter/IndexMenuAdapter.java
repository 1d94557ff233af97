package com.cydavio.student.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.IndexMenuEntity;
import com.cydavio.student.util.RedDotManager;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class IndexMenuAdapter extends BaseAdapter {

    private BaseActivity activity;
    private ArrayList items;
    private int openState;

    public IndexMenuAdapter(BaseActivity activity, ArrayList items, int openState) {
        this.activity = activity;
        this.items = items;
        this.openState = openState;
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
        // Row ids come from each entity's own id, not from the position.
        return ((IndexMenuEntity) items.get(position)).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View homeView = null;
        // Cells are never recycled; a new view is inflated on every call with the layout chosen
        // here.
        if (openState == IndexMenuEntity.IS_OPEN_TRUE) {
            homeView = View.inflate(activity, R.layout.grid_item_home, null);
        } else {
            homeView = View.inflate(activity, R.layout.grid_item_home_other, null);
        }
        SimpleDraweeView iconView = (SimpleDraweeView) homeView.findViewById(R.id.iv_item);
        TextView titleView = (TextView) homeView.findViewById(R.id.tv_item);
        View redDotView = homeView.findViewById(R.id.red_item);
        IndexMenuEntity entity = (IndexMenuEntity) items.get(position);

        //-- 红点处理
        int gxNum  = activity.redDot2Utils.getNum(RedDotManager.formatKey(RedDotManager.TAG_INDEX_MENU_KEY, entity.getMenu_name()));
        if(gxNum > 0){
            redDotView.setVisibility(View.VISIBLE);
        }else{
            redDotView.setVisibility(View.GONE);
        }

        titleView.setText(entity.getMenu_name());
        if (entity.getIcon_type() == IndexMenuEntity.ICON_TYPE_SYSTEM) {
            activity.loadImgesFresco("res:///" + entity.getSystemIcon(), iconView, true);
            if (entity.getIs_open() == IndexMenuEntity.IS_OPEN_FALSE) {
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 removes all colour and leaves a gray icon. Each cell is new, so
                // open entries never inherit this filter.
                matrix.setSaturation(0);
                iconView.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
        } else {
            activity.loadImgesFresco(entity.getIcon(), iconView, true);
        }

        return homeView;
    }
}
