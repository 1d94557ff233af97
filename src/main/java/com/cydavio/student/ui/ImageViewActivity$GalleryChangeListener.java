package com.cydavio.student.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Resets the zoom state when a new item is selected, so it starts at scale 1 with no pinch in
 * progress.
 */
class ImageViewActivity$GalleryChangeListener implements AdapterView.OnItemSelectedListener {
	final ImageViewActivity activity;

	private ImageViewActivity$GalleryChangeListener(ImageViewActivity imageviewactivity) {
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
