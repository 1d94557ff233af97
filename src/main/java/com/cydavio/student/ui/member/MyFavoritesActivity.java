/*
 * Lists the member's saved part-time jobs from the get_attention endpoint with att_type=10, loaded
 * through BaseListActivity and drawn with ParttimeListAdapter. Tapping a row opens
 * ShowParttimeActivity for that row's parttime_id.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;

import com.cydavio.student.adapter.ParttimeListAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.entity.base.BaseEntity;
import com.cydavio.student.ui.ShowParttimeActivity;
import com.cydavio.student.ui.base.BaseListActivity;
import com.cydavio.student.util.CommonUtils;

public class MyFavoritesActivity extends BaseListActivity {

    @Override
    protected String getListUrl() {
        return "/member_info/get_attention?att_type=10";
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new ParttimeListAdapter(this, getItems());
    }

    @Override
    protected Class getTClass() {
        return ParttimeEntity.class;
    }

    @Override
    protected void itemClick(BaseEntity baseEntity, int position) {
        // Rows are expected to be ParttimeEntity, as getTClass declares, so the cast forwards each
        // click to the typed overload below.
        itemClick((ParttimeEntity) baseEntity, position);
    }

    protected void itemClick(ParttimeEntity parttimeEntity, int position) {
        // The parttime_id value is converted with CommonUtils.toInt and passed as the id for the
        // detail screen.
        CommonUtils.startActivityWithId(this, ShowParttimeActivity.class, CommonUtils.toInt(parttimeEntity.getInfo("parttime_id")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的兼职收藏");
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class and adds no cleanup of its own.
        super.onDestroy();
    }
}
