/*
 * Base fragment for face panels. It inflates the face grid layout, exposes its pager and page-dot
 * container, and takes the text input from the host activity's own layout, so that activity must
 * contain send_text_tv. Subclasses call super first and then use these public fields.
 */
package com.cydavio.student.fragment.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydavio.student.R;
import com.cydavio.student.view.ParentViewPager;

public class FaceFragmentBase extends Fragment {

	public View rootView;
	public ParentViewPager pagerView;
	public LinearLayout dotsContainer;
	public EditText input;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.faces_gridview, container, false);
		dotsContainer = (LinearLayout) rootView
				.findViewById(R.id.face_dots_container);
		pagerView = (ParentViewPager) rootView.findViewById(R.id.face_viewpager);
		pagerView.setCurrentItem(0);
		input = (EditText) getActivity().findViewById(R.id.send_text_tv);
		return rootView;
	}
}
