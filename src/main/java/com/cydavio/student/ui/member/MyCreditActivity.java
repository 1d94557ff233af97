/*
 * Shows a screen titled as the ability index, whose content is the inflated x_list_view layout;
 * this class attaches no adapter or data loading to it.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.NoMenuActivity;

/**
 * 文 件 名: MyCreditActivity<br/>
 * 描 述: 能力指数列表<br/>
 */
public class MyCreditActivity extends NoMenuActivity {

    private void initView() {
        // The layout is inflated without a parent and then handed to setView as the screen
        // content.
        View contentView = getLayoutInflater().inflate(R.layout.x_list_view, null);
        setView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("能力指数");
        initView();
    }
}
