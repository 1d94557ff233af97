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
 * 预览已选的图片（Bimp.drr），从第 "ID" 张开始，可左右翻看，可删除当前这张
 */
public class PhotoActivity extends NoMenuActivity implements View.OnClickListener {

	ViewPager pager;
	PhotoAdapter adapter;

	final void showTitle() {
		setTitle((pager.getCurrentItem() + 1) + "/" + Bimp.drr.size());
	}

	/**
	 * 删除当前这张；已经处理过（压缩到缓存）的张数 Bimp.max 随之减一，发布页回来时不会重复处理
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
			// 本地图片用 file://，已上传的网络图片（AddParttimeActivity 编辑时）用它的地址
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
			// 删除后所有页重新生成
			return POSITION_NONE;
		}
	}
}
