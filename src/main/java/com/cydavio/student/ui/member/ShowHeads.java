/*
 * Shows a list of image URLs, either straight in the image zoom screen or first as a full-screen
 * popup of thumbnails. With exactly one URL, showImgs opens ImageZoomActivity at index 0.
 * Otherwise it inflates the popup, loads URL i into the image view with id heads[i], tags that
 * view with i and makes this object its click listener. onClick closes the popup and calls
 * toImages with the tapped index, and toImages copies the URLs into a String array for the zoom
 * screen. HeadAdapter is an adapter over the same URL list.
 */
package com.cydavio.student.ui.member;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.ui.ImageZoomActivity;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

public class ShowHeads implements View.OnClickListener {

	BaseActivity mContext;
	ArrayList mImageUrls;

	public ShowHeads(BaseActivity context, ArrayList imageUrls) {
		mContext = context;
		mImageUrls = imageUrls;
	}

	/**
	 * The eight slot ids in the popup layout; URL i is shown in slot heads[i].
	 */
	private int[] heads = { R.id.iv_head1, R.id.iv_head2, R.id.iv_head3, R.id.iv_head4,
			R.id.iv_head5, R.id.iv_head6, R.id.iv_head7, R.id.iv_head8 };

	/**
	 * Created on each showImgs call that has more than one URL; closed by a tap on the background
	 * or on a thumbnail.
	 */
	PopupWindow pw = null;

	public void showImgs() {
		if (mImageUrls.size() != 1) {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.pop_show_heads, null);
			// A tap anywhere on the popup background closes it.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});

			for (int i = 0; i < mImageUrls.size(); i++) {
				SimpleDraweeView head = (SimpleDraweeView) contentView.findViewById(heads[i]);
				head.setVisibility(View.VISIBLE);
				mContext.loadImgesFresco((String) mImageUrls.get(i), head, true);
				// The index stored here is read back in onClick to pick the starting image.
				head.setTag(i);
				head.setOnClickListener(this);
			}

			pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Anchored to the host activity's ll_show_friend_root view with top gravity and a
			// 160-pixel vertical offset.
			pw.showAtLocation((View) mContext.findViewById(R.id.ll_show_friend_root),
					Gravity.TOP, 0, 160);
			// A fully transparent background drawable is set on the popup.
			ColorDrawable cd = new ColorDrawable(0x00000000);
			pw.setBackgroundDrawable(cd);
			pw.update();

		} else {
			toImages(0);
		}
	}

	@Override
	public void onClick(View view) {
		pw.dismiss();
		// For example, the third thumbnail carries tag 2 and opens the zoom screen at index 2.
		int position = (int) view.getTag();
		toImages(position);
	}

	private void toImages(int position) {
		// The URLs are copied into a String[] because ImageZoomActivity.actionStart takes an array
		// plus a start index.
		String[] ImgsArray = new String[mImageUrls.size()];
		for (int i = 0; i < mImageUrls.size(); i++) {
			ImgsArray[i] = (String) mImageUrls.get(i);
		}
		ImageZoomActivity.actionStart(mContext, ImgsArray, position);
	}

	class HeadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every position; convertView is not reused.
			SimpleDraweeView head = (SimpleDraweeView) LayoutInflater.from(mContext)
					.inflate(R.layout.fresco_image_auto, null);
			mContext.loadImgesFresco((String) mImageUrls.get(position), head, true);
			return head;
		}

	}

}
