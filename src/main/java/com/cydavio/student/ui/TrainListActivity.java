/*
 * Hosts the training tabs. onCreate inflates a pager layout, backs its ViewPager with a
 * TrainingPagerAdapter on the support fragment manager, and binds the tab strip to that pager. The
 * adapter created there gets backAll on every restart and release on destroy, so both calls rely
 * on initView having already run.
 */
package com.cydavio.student.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.adapter.fragment.TrainingPagerAdapter;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.widget.PagerSlidingTabStrip;

public class TrainListActivity extends NoMenuActivity {

    private ViewPager pager;
    private TrainingPagerAdapter adapter;

    private void initView() {

        View v = getLayoutInflater().inflate(R.layout.indicator_pager, null);
        super.setView(v);
        adapter = new TrainingPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabs.setViewPager(pager);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        super.setTitle("无忧培训");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.backAll();
    }
}
