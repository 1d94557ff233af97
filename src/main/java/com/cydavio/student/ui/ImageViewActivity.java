/*
 * Full-screen viewer that loads one image from the url extra into a gallery and zooms the selected
 * item with a two-finger pinch. onCreate sets up the window and gallery, records the screen size
 * and creates images before findView starts loading, since the load callback appends to that list.
 * The touch handler shares beforeLenght, afterLenght, currentScale and isScale with
 * GalleryChangeListener, which resets them when the selection changes.
 */
package com.cydavio.student.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Gallery;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.GalleryBitmapAdapter;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.ImageLoadListener;
import com.cydavio.student.util.ImageLoader;
import com.cydavio.student.view.MyGallery;

import java.util.ArrayList;

/**
 * 全屏幕缩放的图片显示
 *
 */
public class ImageViewActivity extends BaseActivity implements View.OnTouchListener {
	MyGallery gallery;
	ArrayList images;

	private String imgUrl;
	boolean isScale = false;
	public static int screenWidth, screenHeight;
	float beforeLenght = 0.0f, afterLenght = 0.0f;// 两触点距离
	float currentScale = 2f;// 前一次的缩放比例

	private void findView() {
		// An empty url shows a message and closes the screen. Otherwise a loading tip stays up
		// until the callback, where a null bitmap also closes the screen.
		imgUrl = getIntent().getExtras().getString("url");
		if(CommonUtils.isEmpty(imgUrl)) {
			CommonUtils.showToast(this, "参数有误，无法查看");
			finish();
		}else {
			CommonUtils.logInfo(this, imgUrl);
			showTip("图片加载中，请稍候…");
			ImageLoader.loadImage(imgUrl, new ImageLoadListener() {	
				@Override
				public void OnLoadImage(Bitmap bitmap, String url) {
					hideTip();
					if (bitmap == null) {
						CommonUtils.showToast(ImageViewActivity.this, "图片加载有误，无法查看！");
						finish();
					}else {
						images.add(bitmap);
						// A new adapter is set over the list that now holds the loaded bitmap.
						gallery.setAdapter(new GalleryBitmapAdapter(ImageViewActivity.this, images));
					}
				}
			});
		}
	}
	/**
	 * 获得两触点之间的距离
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_view);
		gallery = (MyGallery) findViewById(R.id.mygallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		images = new ArrayList();
		findView();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("dev", "touched---------------");
		// A pinch starts when a second finger lands more than 5 px from the first, and it ends
		// when any extra finger lifts.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				beforeLenght = spacing(event);
				if (beforeLenght > 5f) {
					isScale = true;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				isScale = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isScale) {
					afterLenght = spacing(event);// 滑动后的距离
					if (afterLenght < 5f)
						break;
					// Example: the fingers move from 100 to 185 px apart, giving a gap of 85 and a
					// step of 85/854 ≈ 0.0995, so currentScale 2 becomes about 2.0995 and the item
					// is sized about 1007 by 1793 px. Gaps of 5 px or less return true without
					// updating beforeLenght, so small moves add up until they pass 5. A gap of
					// exactly 0 falls through and returns false.
					float gapLenght = afterLenght - beforeLenght;// 变化的长度
					/* 变化值太小 则返回 */
					if (gapLenght != 0) {
						if (Math.abs(gapLenght) > 5f) {
							float ftScale = gapLenght / 854f;
							Animation animation = new ScaleAnimation(currentScale,
									currentScale + ftScale, currentScale, currentScale + ftScale,
									ScaleAnimation.RELATIVE_TO_SELF, .5f,
									ScaleAnimation.RELATIVE_TO_SELF, .5f);
							animation.setDuration(100);
							animation.setFillAfter(true);
							animation.setFillEnabled(true);
							currentScale = currentScale + ftScale;
							/* 根据图片的变化而变化 */
							gallery.getSelectedView().setLayoutParams(
									new Gallery.LayoutParams((int) (480f * (currentScale)),
											(int) ((currentScale) * 854f)
									)
							);

							beforeLenght = afterLenght;
						}
						return true;
					}
				}
				break;
		}

		return false;
	}

	static class GalleryChangeListener implements AdapterView.OnItemSelectedListener {
		final ImageViewActivity activity;

		private GalleryChangeListener(ImageViewActivity imageviewactivity) {
			super();
			activity = imageviewactivity;
		}

		@Override
		public void onItemSelected(AdapterView parent, View view, int position,
				long id) {
			activity.currentScale = 1.0f;
			activity.isScale = false;
			activity.beforeLenght = 0.0f;
			activity.afterLenght = 0.0f;
		}

		@Override
		public void onNothingSelected(AdapterView adapterview) {

		}

	}

}
