/*
 * Shows the part-time experience screen: it sets the title and uses the x_list_view layout as
 * content, and loads no data here.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.NoMenuActivity;

public class ExperienceJobActivity extends NoMenuActivity {

	private void initView() {
		setView(getLayoutInflater().inflate(R.layout.x_list_view, null));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("兼职经验");
		
		initView();
	}
}
