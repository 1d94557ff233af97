/*
 * Entry screen for publishing part-time posts, gated on the user's agreement to the usage notice.
 * The checkbox state is persisted in the base class's sprefs under FINDPART_CB_KEY. That state
 * sets the publish button text and whether the manage button is visible. onResume re-reads the key
 * because InstructionActivity can set it to true while this screen is in the background.
 */
package com.cydavio.student.ui.found;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.RedDotManager;

/**
 * 发现兼职入门界面
 */
public class FoundWelcomeActivity extends NoMenuActivity implements View.OnClickListener {
    private CheckBox findpart_cb;
    private TextView findpt_manual_tv;
    private Button open_bt;
    private Button manage_bt;

    /**
     * Shared with InstructionActivity, which writes true under this key when its button is
     * pressed.
     */
    public static String FINDPART_CB_KEY = "findpart_cb_checked";

    public static void actionStart(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FoundWelcomeActivity.class);
        activity.startActivity(intent);
    }

    private void initView() {
        findpart_cb = (CheckBox) findViewById(R.id.findpart_cb);
        findpt_manual_tv = (TextView) findViewById(R.id.findpt_manual_tv);
        open_bt = (Button) findViewById(R.id.open_bt);
        manage_bt = (Button) findViewById(R.id.manage_bt);
        findpart_cb.setOnClickListener(this);
        findpt_manual_tv.setOnClickListener(this);
        open_bt.setOnClickListener(this);
        manage_bt.setOnClickListener(this);

        boolean isCBchecked = sprefs.getBoolean(FINDPART_CB_KEY, false);
        showButton(isCBchecked);
        findpart_cb.setChecked(isCBchecked);
    }

    /**
     * Checked shows the publish label and the manage button; unchecked shows the read-the-notice
     * label and hides manage.
     */
    private void showButton(boolean isCBchecked) {
        if (isCBchecked) {
            open_bt.setText("立即发布");
            manage_bt.setVisibility(View.VISIBLE);
        } else {
            open_bt.setText("请先阅读用户须知");
            manage_bt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_findparttime);
        setTitle("发现兼职");
        // Refreshes the red-dot marker stored under this entry's formatted key.
        String key = RedDotManager.formatKey(RedDotManager.TAG_INDEX_ADD_KEY, "发现兼职");
        redDot2Utils.refresh(key);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up agreement recorded by InstructionActivity after it finishes and this screen
        // returns to the front.
        boolean isCBchecked = sprefs.getBoolean(FINDPART_CB_KEY, false);
        findpart_cb.setChecked(isCBchecked);
        showButton(isCBchecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpart_cb:
                // Each tick or untick is written immediately with commit, so the choice survives
                // restarts.
                SharedPreferences.Editor editor = sprefs.edit();
                editor.putBoolean(FINDPART_CB_KEY, findpart_cb.isChecked());
                editor.commit();
                showButton(findpart_cb.isChecked());
                break;
            case R.id.findpt_manual_tv:
                InstructionActivity.actionStart(self);
                break;
            case R.id.open_bt:
                toOpen();
                break;
            case R.id.manage_bt:
                MyFoundActivity.actionStart(self);
                break;
            default:
                break;
        }
    }

    private void toOpen() {
        // The publish button reaches AddParttimeActivity only while the box is checked.
        if (!findpart_cb.isChecked()) {
            showError("请先阅读用户须知！");
        } else {
            AddParttimeActivity.actionStart(self);
        }
    }
}
