/*
 * Shows the application-success tip inside the NoMenuActivity content area, under the title set in
 * onCreate. Its OK button only closes the screen.
 */
package com.cydavio.student.ui;

import android.os.Bundle;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.NoMenuActivity;

public class ParttimeApplyOkActivity extends NoMenuActivity {
    
    /**
     * Inflates without attaching, then adds the view to content_layout explicitly.
     */
    private void initView() {
	View content_view = getLayoutInflater().inflate(
		R.layout.parttime_apply_ok_tip, content_layout, false);
	content_layout.addView(content_view);

	findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("报名成功");
        
        initView();
    }
}
