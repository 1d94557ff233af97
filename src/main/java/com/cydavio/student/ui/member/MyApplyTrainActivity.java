/*
 * Lists the training courses the member has applied for, loading rows from the train apply-list
 * endpoint through BaseListActivity and drawing them with MyApplyTrainAdapter. Tapping a row opens
 * ShowTrainActivity for that row's train_id. The title-bar action opens the full training list.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MyApplyTrainAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.entity.base.BaseEntity;
import com.cydavio.student.ui.ShowTrainActivity;
import com.cydavio.student.ui.TrainListActivity;
import com.cydavio.student.ui.base.BaseListActivity;
import com.cydavio.student.util.CommonUtils;

public class MyApplyTrainActivity extends BaseListActivity {

    @Override
    protected String getListUrl() {
        return "/train/apply_list";
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new MyApplyTrainAdapter(this, getItems());
    }

    @Override
    protected Class getTClass() {
        return TempEntity.class;
    }

    @Override
    protected void itemClick(BaseEntity entity, int position) {
        // Rows are expected to be TempEntity, as getTClass declares, so the cast forwards each
        // click to the typed overload below.
        itemClick((TempEntity) entity, position);
    }

    protected void itemClick(TempEntity temp, int position) {
        // The train_id value is converted with CommonUtils.toInt and passed as the id for
        // ShowTrainActivity.
        CommonUtils.startActivityWithId(this, ShowTrainActivity.class, CommonUtils.toInt(temp.getInfo("train_id")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and the operating button are set only after super.onCreate has set up the base
        // screen.
        setTitle(getResources().getString(R.string.my_menu_apply_train));
        setOperating("最新培训", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.startActivityByClass(MyApplyTrainActivity.this, TrainListActivity.class);
            }
        });
    }

}
