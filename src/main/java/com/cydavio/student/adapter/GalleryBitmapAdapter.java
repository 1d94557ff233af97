/*
 * Feeds a list of Bitmaps to a Gallery, wrapping each one in a new MyImageView that is sized by
 * the bitmap's own width and height and fills its slot.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.view.MyImageView;

import java.util.ArrayList;

public class GalleryBitmapAdapter extends BaseAdapter {

	private Context context;
	private ArrayList bitmaps;
	
	public GalleryBitmapAdapter(Context context, ArrayList bitmaps){
		this.context = context;
		this.bitmaps = bitmaps;
	}
	@Override
	public int getCount() {
		return this.bitmaps.size();
	}

	@Override
	public Object getItem(int index) {
		return this.bitmaps.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		// A new view is built on every call and the recycled view argument is not used. If the
		// item is not a Bitmap or building fails, the error is logged and null is returned.
		MyImageView iv = null;
		try {
			Bitmap bitmap = (Bitmap)this.bitmaps.get(index);
			iv = new MyImageView(this.context, bitmap.getWidth(), bitmap.getHeight());
			iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			iv.setImageBitmap(bitmap);
		} catch (Exception e) {
			CommonUtils.logException(e);
			iv = null;
		}
		return iv;
	}

}
