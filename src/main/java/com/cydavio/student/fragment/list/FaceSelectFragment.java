/*
 * Face panel built from a "faceList" JSON string in the fragment arguments. onCreateView parses it
 * into FaceEntity objects. initPages then makes one page view and one dot per page through
 * FaceHelper and attaches them to the pager, with PageSelectListener keeping the dots in step.
 */
package com.cydavio.student.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.adapter.common.FacePagerAdapter;
import com.cydavio.student.entity.FaceEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.emoji.FaceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FaceSelectFragment extends FaceFragmentBase {

	public List pageViews;
	/**
	 * Static, so all instances share one list, which is replaced each time onCreateView runs.
	 */
	public static ArrayList faces;

	public void initPages(ArrayList faces) {

		// pageViews must already exist, because pages are appended to it.
		for (int i = 0; i < FaceHelper.pageCount(faces); i++) {
			// 遍历，每一个页面都有自己的View
			pageViews.add(FaceHelper.createPageView(i, faces, input,
					(BaseActivity) getActivity()));
			// 添加页码圆点
			dotsContainer.addView(FaceHelper.createDot(i, getActivity()));
		}

		FacePagerAdapter faceAdapter = new FacePagerAdapter(pageViews);
		pagerView.setAdapter(faceAdapter);
		// The first dot is selected when there is at least one page; with no faces there is none.
		if (dotsContainer.getChildCount() > 0) {
			dotsContainer.getChildAt(0).setSelected(true);
		}
		pagerView.setOnPageChangeListener(new PageSelectListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		pageViews = new ArrayList<View>();
		faces = new ArrayList<FaceEntity>();
		Bundle bundle = getArguments();
		try {
			JSONArray jsonArray = new JSONArray(bundle.getString("faceList"));
			for (int i = 0; i < jsonArray.length(); i++) {
				FaceEntity face = new FaceEntity(jsonArray.getJSONObject(i));
				faces.add(face);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		initPages(faces);
		return rootView;
	}

}
