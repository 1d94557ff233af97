package com.cydavio.student.ui.topic;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.topic.Bimp;
import com.cydavio.student.ui.base.NoMenuActivity;

import java.io.File;

/**
 * Preview of the chosen pictures (Bimp.drr) from number "ID" on: swipe through them, delete the
 * one shown.
 */
public class PhotoActivity extends NoMenuActivity implements View.OnClickListener {

	ViewPager pager;
	PhotoAdapter adapter;

	final void showTitle() {
		setTitle((pager.getCurrentItem() + 1) + "/" + Bimp.drr.size());
	}

	/**
	 * Deletes the one shown; Bimp.max, the count already processed (compressed to the cache), drops
	 * by one, so the posting screen does not process any twice when back.
	 */
	final void deleteCurrent() {
		int index = pager.getCurrentItem();
		Bimp.drr.remove(index);
		if (Bimp.max > index) {
			Bimp.max--;
		}
		if (Bimp.drr.size() == 0) {
			finish();
			return;
		}
		adapter.notifyDataSetChanged();
		showTitle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operating_button:
			deleteCurrent();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOperating("删除", this);
		pager = new ViewPager(this);
		pager.setId(R.id.viewpager);
		pager.setBackgroundColor(0xFF000000);
		adapter = new PhotoAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		setView(pager);
		if (Bimp.drr.size() == 0) {
			finish();
			return;
		}
		int id = getIntent().getIntExtra("ID", 0);
		pager.setCurrentItem(Math.max(0, Math.min(id, Bimp.drr.size() - 1)));
		showTitle();
	}

	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Bimp.drr.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			SimpleDraweeView image = new SimpleDraweeView(PhotoActivity.this);
			String path = Bimp.drr.get(position);
			// file:// for a local picture, its address for an uploaded one (editing in AddParttimeActivity)
			loadImgesFresco(path.startsWith("http") ? path : "file:" + File.separator + File.separator + path, image, true);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// After a delete every page is built again
			return POSITION_NONE;
		}
	}
}
