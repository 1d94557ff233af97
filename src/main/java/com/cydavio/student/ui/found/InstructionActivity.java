/*
 * Shows the usage notice page in a WebView and records agreement when its button is pressed. A
 * press stores true under FoundWelcomeActivity.FINDPART_CB_KEY, opens AddParttimeActivity unless
 * the screen was started with is_back true, and then closes this screen.
 */
package com.cydavio.student.ui.found;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cydavio.student.R;
import com.cydavio.student.config.AppConstants;
import com.cydavio.student.ui.base.NoMenuActivity;

/**
 * 用户须知界面
 */
public class InstructionActivity extends NoMenuActivity implements View.OnClickListener {
    private WebView main_wv;
    private boolean is_back = false;

    public static void actionStart(Context context) {
        // Defaults to false, so the button continues to the posting screen.
        actionStart(context, false);
    }

    public static void actionStart(Context context, boolean is_back) {
        Intent intent = new Intent(context, InstructionActivity.class);
        intent.putExtra("is_back", is_back);
        context.startActivity(intent);
    }

    private void initViw() {
        main_wv = (WebView) findViewById(R.id.main_wv);
        main_wv.loadUrl(AppConstants.baseUrl + "/member_help/help_content/id/53");
        findViewById(R.id.open_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Agreement is written before navigating, so the welcome screen shows the checked state
        // when it resumes.
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putBoolean(FoundWelcomeActivity.FINDPART_CB_KEY, true);
        editor.commit();
        // With is_back true the screen just returns to its caller after recording agreement.
        if (!is_back) {
            AddParttimeActivity.actionStart(self);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发现兼职用户须知");
        setView(R.layout.activity_instruction);

        Intent intent = getIntent();
        if (intent.hasExtra("is_back")) {
            is_back = intent.getBooleanExtra("is_back", false);
        }
        initViw();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView's children are removed and it is destroyed, then the field is cleared.
        main_wv.removeAllViews();
        main_wv.destroy();
        main_wv = null;
    }
}
