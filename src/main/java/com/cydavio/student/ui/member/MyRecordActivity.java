/*
 * Builds the member record screen's menu from a fixed table and sends a tap on each row to the
 * favourites, report or trajectory screen. onCreate sets the title and then calls initView.
 * initView inflates the content layout and turns each table entry into an inflated row view,
 * tagging the row with its icon drawable id. onClick reads that tag back to choose which activity
 * to start.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.NoMenuActivity;

/**
 * 我的资料
 * 
 */
public class MyRecordActivity extends NoMenuActivity implements View.OnClickListener {

	// 每项: 图标, 文字, 是否显示右箭头, 是否显示右侧文字
	private final int[][] my_more_menu = new int[][] {
			new int[] { R.drawable.me_collection, R.string.my_meun_favorites, 1, 0 },
			new int[] { R.drawable.me_report, R.string.my_menu_report, 1, 1 },
			new int[] { R.drawable.me_track, R.string.my_meun_track, 1, 0 },
	};

	private void initView() {
		// Inflated against content_layout without attaching, so its layout params fit that parent;
		// setView then installs it.
		View mContentView = getLayoutInflater().inflate(R.layout.me_apply, content_layout, false);
		setView(mContentView);

		// Looked up only after setView, because findViewById searches the activity's current view
		// hierarchy.
		LinearLayout more_menu = (LinearLayout) findViewById(R.id.my_more_menu);

		RelativeLayout menu_item_rl;
		for (int i = 0; i < my_more_menu.length; i++) {
			// An empty inner array stands for a gray divider line rather than a row; the current
			// table has no such entry.
			if (my_more_menu[i].length == 0) {
				View view = getLayoutInflater().inflate(R.layout.gray_line, more_menu, false);
				more_menu.addView(view);
			} else {
				menu_item_rl = (RelativeLayout) getLayoutInflater().inflate(R.layout.my_more_menu,
						more_menu, false);
				// The icon drawable id doubles as the row's identity, so each icon must be unique
				// in the table and must match a case in onClick.
				menu_item_rl.setTag(my_more_menu[i][0]);
				menu_item_rl.setOnClickListener(this);

				ImageView iv = (ImageView) menu_item_rl.findViewById(R.id.icon_img);
				iv.setImageResource(my_more_menu[i][0]);
				TextView tv = (TextView) menu_item_rl.findViewById(R.id.icon_text);
				tv.setText(my_more_menu[i][1]);
				// Only the value 1 shows the arrow or the right-hand text; any other value leaves
				// the layout's default visibility.
				if (my_more_menu[i][2] == 1)
					(menu_item_rl.findViewById(R.id.icon_right)).setVisibility(View.VISIBLE);
				if (my_more_menu[i][3] == 1)
					(menu_item_rl.findViewById(R.id.icon_text_right)).setVisibility(View.VISIBLE);

				more_menu.addView(menu_item_rl);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		// The tag is the icon id stored in initView; for example the second table row carries
		// R.drawable.me_report and opens MyReportActivity.
		switch ((Integer) v.getTag()) {
		case R.drawable.me_collection:
			CommonUtils.startActivityByClass(this, MyFavoritesActivity.class);
			break;
		case R.drawable.me_report:
			CommonUtils.startActivityByClass(this, MyReportActivity.class);
			break;
		case R.drawable.me_track:
			CommonUtils.startActivityByClass(this, MyTrajectoryActivity.class);
			break;
		// Ids with no case do nothing.
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getResources().getString(R.string.my_menu_record));

		initView();
	}

}
