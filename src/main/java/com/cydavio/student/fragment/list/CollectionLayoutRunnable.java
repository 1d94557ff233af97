/*
 * Runs after layout and acts only on the opening page (position 0); other positions do nothing. It
 * measures two images and derives offsets from the screen size and each view's on-screen position.
 * It stores those offsets as view tags and then hands the three images and the help text to
 * AnimationHelper.slideIn.
 */
package com.cydavio.student.fragment.list;

import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.util.AnimationHelper;
import com.cydavio.student.util.ScreenUtils;

class CollectionLayoutRunnable implements Runnable{
	
	final CollectionFragment owner;
	
	CollectionLayoutRunnable(CollectionFragment collectionFragment){
		owner = collectionFragment;
	}
	
	@Override
	public void run() {
		//（第一页的相关tv,图片的动画）
		if (owner.position == 0) {
			//计算第一页图片的宽高
			ImageView view03 = (ImageView) owner.pageView.findViewById(
					R.id.collection_open_03);
			
			owner.measureView(view03);
			// Example: a screen 1080 px wide and view03 measured at 200 px give 1280, which is
			// halved to 640 px before pxToDp; view04 and view05 get the same converted half.
			Integer width = ScreenUtils.getScreenWidth(owner.getActivity())
					+ view03.getMeasuredWidth();
			Integer intB = ScreenUtils.pxToDp(owner.getActivity(), width / 2);
			view03.setTag(intB);
			ImageView view04 = (ImageView) owner.pageView.findViewById(
					R.id.collection_open_04);
			owner.measureView(view04);
			view04.setTag(ScreenUtils.pxToDp(owner.getActivity(), width / 2));
			TextView tip05 = (TextView) owner.pageView.findViewById(
					R.id.tv_collection_help);
			
			ImageView view05 = (ImageView) owner.pageView.findViewById(
					R.id.collection_open_05);
			view05.setTag(intB);

			int[] location = new int[2];
			view05.getLocationOnScreen(location);
			int left = location[0];
			int top = location[1];
			// Pixels from view05's top on screen to the screen bottom, e.g. 1920 minus 1500 gives
			// 420.
			int h = ScreenUtils.getScreenHeight(owner.getActivity())
					- location[1];
			int tag = 45;
			tip05.setTag((int) ((ScreenUtils.pxToDp(owner.getActivity(), h)
					- tag * ScreenUtils.getDensity(owner.getActivity()))
					* ScreenUtils.getDensity(owner.getActivity())));
			new AnimationHelper().slideIn(view03, view04, view05,
					tip05);
		}
	}
	
}
