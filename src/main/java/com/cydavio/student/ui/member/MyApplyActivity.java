/*
 * Builds the apply menu at runtime from the my_more_menu table, inflating one row per non-empty
 * entry into the my_more_menu container. Each row is tagged with its icon drawable id, and onClick
 * switches on that tag. The icon resource therefore doubles as the row key, linking the table to
 * the activity each row opens.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

public class MyApplyActivity extends NoMenuActivity implements View.OnClickListener {
	// each entry: icon, text, show right arrow, show right text; an empty entry is a gray line
	private final int my_more_menu[][] = new int[][] {

			{ R.drawable.me_apply_activity, R.string.my_menu_apply_activity, 1,
					0 },
			{ R.drawable.me_apply_train, R.string.my_menu_apply_train, 1, 0 },
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.my_menu_apply));
		initView();
	}

	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.me_apply,
				content_layout, false);
		setView(view);

		LinearLayout liner = (LinearLayout) findViewById(R.id.my_more_menu);

		for (int i = 0; i < my_more_menu.length; i++) {
			// Zero-length entries become gray separator lines with no tag or listener, so onClick
			// never receives them.
			if (my_more_menu[i].length == 0) {
				View grayline = getLayoutInflater().inflate(
						R.layout.gray_line, liner, false);
				liner.addView(grayline);
			} else {
				RelativeLayout menu = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.my_more_menu, liner, false);
				// The icon id is the row's key for onClick, so two clickable entries must not
				// share an icon.
				menu.setTag(my_more_menu[i][0]);
				menu.setOnClickListener(this);
				ImageView icon_img = (ImageView) menu
						.findViewById(R.id.icon_img);
				icon_img.setImageResource(my_more_menu[i][0]);
				TextView icon_text = (TextView) menu
						.findViewById(R.id.icon_text);
				icon_text.setText(my_more_menu[i][1]);
				// Only the exact value 1 shows the arrow or the right-hand text; any other value
				// leaves the layout's default visibility.
				if (my_more_menu[i][2] == 1) {
					View icon_right = menu.findViewById(R.id.icon_right);
					icon_right.setVisibility(View.VISIBLE);
				}
				if (my_more_menu[i][3] == 1) {
					View icon_text_right = menu
							.findViewById(R.id.icon_text_right);
					icon_text_right.setVisibility(View.VISIBLE);
				}
				liner.addView(menu);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Unboxes the Integer tag set when the row was built; an icon id with no matching case
		// does nothing.
		int id = (Integer) v.getTag();
		switch (id) {
		case R.drawable.me_apply_activity:
			CommonUtils.startActivityByClass(this,
					MyApplyActivityActivity.class);
			break;
		case R.drawable.me_apply_train:
			CommonUtils.startActivityByClass(this,
					MyApplyTrainActivity.class);
			break;
		default:
			break;
		}
	}
}
