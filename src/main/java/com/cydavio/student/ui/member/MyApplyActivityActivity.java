/*
 * Lists the activities the member has applied for, loading rows from the activity apply-list
 * endpoint through BaseListActivity and drawing them with MyApplyActivityAdapter. Tapping a row
 * opens ShowActivityActivity for that row's activity_id. The title-bar action opens the full
 * activity list.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MyApplyActivityAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.entity.base.BaseEntity;
import com.cydavio.student.ui.ActivityListActivity;
import com.cydavio.student.ui.ShowActivityActivity;
import com.cydavio.student.ui.base.BaseListActivity;
import com.cydavio.student.util.CommonUtils;

public class MyApplyActivityActivity extends BaseListActivity {

    @Override
    protected String getListUrl() {
        return "/activity/apply_list";
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new MyApplyActivityAdapter(this, getItems());
    }

    @Override
    protected Class getTClass() {
        return TempEntity.class;
    }

    @Override
    protected void itemClick(BaseEntity entity, int position) {
        // Rows are expected to be TempEntity, as getTClass declares, so the cast forwards each
        // click to the typed overload below.
        itemClick((TempEntity)entity, position);
    }

    protected void itemClick(TempEntity temp , int position){
        // The activity_id value is converted with CommonUtils.toInt and passed as the id for
        // ShowActivityActivity.
        CommonUtils.startActivityWithId(this, ShowActivityActivity.class, CommonUtils.toInt(temp.getInfo("activity_id")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and the operating button are set only after super.onCreate has set up the base
        // list screen.
        setTitle(getResources().getString(R.string.my_menu_apply_activity));
        setOperating("最新活动", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.startActivityByClass(MyApplyActivityActivity.this, ActivityListActivity.class);
            }
        });
    }


}
