/*
 * Full-size image page that shows the drawable at index in RegisterPagerAdapter.images. The index
 * comes through the constructor rather than fragment arguments, so the ValidFragment lint check is
 * suppressed.
 */
package com.cydavio.student.fragment.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.adapter.fragment.RegisterPagerAdapter;

@SuppressLint("ValidFragment")
public class ImageFragment extends BaseFragment {
	private int index;

	@SuppressLint("ValidFragment")
	public ImageFragment(int index) {
		this.index = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// index must lie within the images array, or this throws ArrayIndexOutOfBoundsException.
		imageView.setImageResource(RegisterPagerAdapter.images[index]);
		return imageView;
	}
}
