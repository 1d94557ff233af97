/*
 * Provides a base screen on the activity_no_menu layout: a title bar, a content container that
 * subclasses fill through setView, a text action button and an icon action button. onCreate binds
 * every view, hides the text button and makes the cancel button finish the activity, so all the
 * setters depend on it having run. setBack(listener) replaces that default finish, and setTitle
 * can show a member badge next to the title.
 */
package com.cydavio.student.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.student.R;

/**
 * 没有底部菜单的页面
 */
@SuppressLint({ "Registered", "NewApi" })
public class NoMenuActivity extends BaseActivity {
	
	private ImageView operating_icon;
	private View operating_icon_button;
	public RelativeLayout content_layout;
	public View content_title;
	protected Button operating_button;
	
	// Installs the default back action, which just finishes. Subclasses override it through the
	// protected setBack(listener).
	private void setBack() {
		View cancelButton = content_title.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	protected void hideOperating() {
		operating_button.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_menu);
		content_title = findViewById(R.id.content_title);
		operating_button = (Button) findViewById(R.id.operating_button);
		// Hidden by default; a setOperating(String ...) call is what shows it.
		operating_button.setVisibility(View.GONE);
		content_layout = (RelativeLayout) findViewById(R.id.content_layout);
		operating_icon = (ImageView) findViewById(R.id.operating_icon);
		operating_icon_button = findViewById(R.id.operating_icon_button);
		setBack();
	}
	
	protected void setBack(OnClickListener back) {
		View cancelButton = content_title.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(back);
	}
	
	// Sets the icon and shows its button without adding a click listener, which the two-argument
	// overload adds.
	protected void setOperating(int res) {
		operating_icon.setImageResource(res);
		operating_icon_button.setVisibility(View.VISIBLE);
	}
	
	public void setOperating(int res, OnClickListener event) {
		setOperating(res);
		operating_icon_button.setOnClickListener(event);
	}
	
	public void setOperating(String text) {
		operating_button.setText(text);
		operating_button.setVisibility(View.VISIBLE);
	}
	
	public void setOperating(String text, OnClickListener event) {
		operating_button.setText(text);
		operating_button.setOnClickListener(event);
		operating_button.setVisibility(View.VISIBLE);
	}
	
	protected void setTitle(Integer resId, Context context) {
		setTitle(context.getString(resId));
	}
	
	public void setTitle(String title) {
		setTitle(title, false);
	}
	
	// Sets the title text and shows the member badge only when isMember is true, otherwise hiding
	// it.
	protected void setTitle(String title, boolean isMember) {
		TextView title_text = (TextView) content_title.findViewById(R.id.page_title);
		title_text.setText(title);
		
		View iv_is_member = content_title.findViewById(R.id.iv_is_member);
		if (isMember) {
			iv_is_member.setVisibility(View.VISIBLE);
		} else {
			iv_is_member.setVisibility(View.GONE);
		}
	}
	
	protected void setView(int resId) {
		// Inflates with content_layout as the parent for layout parameters but without attaching,
		// then adds the view through setView(View).
		View view = getLayoutInflater().inflate(resId, content_layout, false);
		setView(view);
	}
	
	public void setView(View view) {
		// A null view is ignored. Each non-null call appends to content_layout rather than
		// replacing earlier content.
		if (null != view) {
			content_layout.addView(view);
		}
	}
}
