/*
 * Sets up a screen on the activity_indicator_pager layout, with a title bar whose cancel button
 * finishes the activity and an optional text action button. The views are bound in onCreate, so
 * hideOperating and setOperating must only be called after it has run. setOperating sets the text
 * and listener and shows the button.
 */
package com.cydavio.student.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cydavio.student.R;

public class IndicatorPagerActivity extends BaseActivity {
	private View content_title;
	private Button operating_button;
	
	public void hideOperating() {
		operating_button.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indicator_pager);
		content_title = findViewById(R.id.content_title);
		operating_button = (Button) findViewById(R.id.operating_button);
		setBack();
	}
	
	public void setBack() {
		View cancelButton = content_title.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IndicatorPagerActivity.this.finish();
			}
		});
	}
	
	public void setOperating(String text, OnClickListener event) {
		operating_button.setText(text);
		operating_button.setOnClickListener(event);
		operating_button.setVisibility(View.VISIBLE);
	}
}
