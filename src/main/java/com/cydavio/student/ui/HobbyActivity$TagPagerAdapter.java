package com.cydavio.student.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.view.tag.SystemTagListView;
import com.cydavio.student.view.tag.SystemTagListView.CickTagCallBack;
import com.cydavio.student.view.tag.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per 20 system labels; the count comes from activity.tagPage.
 */
class HobbyActivity$TagPagerAdapter extends PagerAdapter {
	final HobbyActivity activity;

	HobbyActivity$TagPagerAdapter(HobbyActivity hobbyactivity) {
		super();
		activity = hobbyactivity;
	}

	@Override
	public void destroyItem(View view, int position, Object obj) {
		((ViewPager) view).removeView((View) obj);
	}

	@Override
	public int getCount() {
		return activity.tagPage;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(activity).inflate(R.layout.tab_all_tag, null);
		SystemTagListView tagView = (SystemTagListView) view.findViewById(R.id.tagView);
		List list = new ArrayList();
		Tag tag;
		// Page p shows indices p*20 to p*20+19, or up to the last title on the last page.
		for (int i = position * 20; i < Math.min(position * 20 + 20, activity.titles.size()); i++) {
			tag = new Tag();
			tag.setId(i);
			tag.setTitle((String) activity.titles.get(i));
			list.add(tag);
		}

		tagView.setTags(list, true);
		container.addView(view);
		tagView.setCickTagCallBack(new CickTagCallBack() {

			@Override
			public void clickTag(String label_name) {
				// A tapped system label is posted as one of the user's own tags.
				activity.addMyTag(label_name);
			}
		});
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

}
