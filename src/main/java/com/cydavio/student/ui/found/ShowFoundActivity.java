/*
 * Shows the review progress of one found entry, which is received as a Serializable Intent extra
 * under "entity". initView fills in the name and time and then builds a list of
 * ParttimeMessageStateEntity steps from the entry's status. For statuses 1 to 4 the latest step
 * comes first and submission comes last; any other status gives an empty list. The steps are shown
 * in an ExpandableListView where every group is expanded and group clicks are consumed. Tapping
 * show_more_ll opens the published part-time, or else the preview screen.
 */
package com.cydavio.student.ui.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.ParttimeStateAdapter;
import com.cydavio.student.entity.FoundParttimeEntity;
import com.cydavio.student.entity.ParttimeMessageStateEntity;
import com.cydavio.student.ui.ShowParttimeActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

public class ShowFoundActivity extends NoMenuActivity {
    private TextView review_name_tv;
    private TextView review_time_tv;
    private LinearLayout show_more_ll;
    private ExpandableListView review_expandlv;
    private ArrayList items;
    FoundParttimeEntity entity;

    public static void actionStart(Context context, FoundParttimeEntity entity) {
        Intent i = new Intent(context, ShowFoundActivity.class);
        i.putExtra("entity", entity);
        context.startActivity(i);
    }

    private void initView() {
        review_name_tv = (TextView) findViewById(R.id.review_name_tv);
        review_time_tv = (TextView) findViewById(R.id.review_time_tv);
        // When the post name is empty, the title falls back to the entry's content text.
        if (!entity.getPost_name().equals("")) {
            review_name_tv.setText(entity.getPost_name());
        } else {
            review_name_tv.setText(entity.getContent());
        }
        review_time_tv.setText(CommonUtils.formatRelativeTime(entity.getDateline()));
        show_more_ll = (LinearLayout) findViewById(R.id.show_more_ll);
        show_more_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The published detail screen opens only for approved entries (status 1) that have
                // a positive parttime_id. Every other case opens ShowFoundParttimeActivity with
                // the same entity.
                if (entity.getStatus() == 1 && entity.getParttime_id()>0) {
                    CommonUtils.startActivityWithId((Context) self, ShowParttimeActivity.class,entity.getParttime_id());
                } else {
                    ShowFoundParttimeActivity.actionStart(self, entity);
                }
            }
        });
        review_expandlv = (ExpandableListView) findViewById(R.id.review_expandlv);
        items = new ArrayList();
        // Example: status 4 yields two steps, the rejection with its process text and then the
        // submission time.
        switch (entity.getStatus()) {
            case 1:
                items.add(new ParttimeMessageStateEntity(entity.getParttime_time(), "成功发现", entity.getProcess_text()));
                items.add(new ParttimeMessageStateEntity(entity.getProcess_time(), "通过审核"));
                items.add(new ParttimeMessageStateEntity(entity.getDateline(), "信息提交"));
                break;
            case 2:
                items.add(new ParttimeMessageStateEntity("等待审核"));
                items.add(new ParttimeMessageStateEntity(entity.getDateline(), "信息提交"));
                // Only waiting entries (status 2) get the 编辑 action. It opens AddParttimeActivity
                // with this entity and finishes this screen, so this screen is not left behind the
                // editor.
                setOperating("编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddParttimeActivity.actionStart(self, entity);
                        finish();
                    }
                });
                break;
            case 3:
                items.add(new ParttimeMessageStateEntity(entity.getProcess_time(), "审核中"));
                items.add(new ParttimeMessageStateEntity(entity.getDateline(), "信息提交"));
                break;
            case 4:
                items.add(new ParttimeMessageStateEntity(entity.getProcess_time(), "审核未通过", entity.getProcess_text()));
                items.add(new ParttimeMessageStateEntity(entity.getDateline(), "信息提交"));
                break;
        }
        ParttimeStateAdapter adapter = new ParttimeStateAdapter(items, self);
        review_expandlv.setAdapter(adapter);
        review_expandlv.setGroupIndicator(null);
        review_expandlv.setSelection(0);
        // The count is read once while every group is still collapsed, so it equals the number of
        // groups. Expanding groups inside the loop does not change the bound.
        int groupSize = review_expandlv.getCount();
        for (int i = 0; i < groupSize; i++) {
            review_expandlv.expandGroup(i);
        }
        // consume group clicks so the groups stay expanded
        review_expandlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra, only a toast is shown. No layout is set, and the activity stays open.
        if (intent.hasExtra("entity")) {
            entity = (FoundParttimeEntity) intent.getSerializableExtra("entity");
            setTitle("兼职发现状态");
            setView(R.layout.activity_found_review);
            initView();
        } else {
            CommonUtils.showToast(self, "参数有误，无法继续操作！");
        }
    }
}
