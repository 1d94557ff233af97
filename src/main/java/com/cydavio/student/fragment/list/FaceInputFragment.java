/*
 * Face panel that, once the base view is built, hands the pager, dot container and activity input
 * field to an EmojiPanel kept as a field.
 */
package com.cydavio.student.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.emoji.EmojiPanel;

public class FaceInputFragment extends FaceFragmentBase {

	private EmojiPanel inputHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		inputHelper = new EmojiPanel((BaseActivity) getActivity(), pagerView,
				dotsContainer, input);
		return rootView;
	}
}
