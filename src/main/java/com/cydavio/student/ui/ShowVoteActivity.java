/*
 * Voting screen: actionStart launches it with the vote_ids string as an extra, and onCreate sets
 * the title and then calls initView, which has no body.
 */
package com.cydavio.student.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydavio.student.ui.base.NoMenuActivity;

public class ShowVoteActivity extends NoMenuActivity {

    private String vote_ids;
    public static void actionStart(Context context, String vote_ids) {
        Intent intent = new Intent(context, ShowVoteActivity.class);
        intent.putExtra("vote_ids", vote_ids);
        context.startActivity(intent);
    }

    private void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("投票");
        initView();
    }
}
