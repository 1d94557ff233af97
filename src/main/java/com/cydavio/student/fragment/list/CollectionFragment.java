/*
 * Builds one page of a paged collection guide. Position 0 inflates the opening layout directly.
 * Positions 1 to 7 wrap the matching content layout in a shared page frame that holds a title
 * image, a scrolling body, an icon and a button. Once the view exists, onStart posts a
 * CollectionLayoutRunnable, which reads pageView and position and calls measureView. The buttons
 * on pages 1, 3 and 7 get listeners that open other screens, and the other pages' buttons get
 * none.
 */
package com.cydavio.student.fragment.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;

@SuppressLint("ValidFragment")
public class CollectionFragment extends BaseFragment{
	
	/**
	 * Indexed by position, so position must be 0 to 7; entry 0 is the only layout inflated without
	 * the page frame.
	 */
	private int[] layouts = { R.layout.collection_open, R.layout.collection_one,
			R.layout.collection_two, R.layout.collection_three,
			R.layout.collection_four, R.layout.collection_five,
			R.layout.collection_six, R.layout.collection_seven };

	// drawable resid for title of page
	private int[] titleImages = { 0, R.drawable.collection_one_title,
			R.drawable.collection_two_title, R.drawable.collection_three_title,
			R.drawable.collection_four_title, R.drawable.collection_five_title,
			R.drawable.collection_six_title, R.drawable.collection_seven_title };

	// drawable resid for icons of page
	private int[] iconImages = { 0, R.drawable.collection_one_icon,
			R.drawable.collection_two_icon, R.drawable.collection_three_icon,
			R.drawable.collection_four_icon, R.drawable.collection_five_icon,
			R.drawable.collection_six_icon, R.drawable.collection_seven_icon };
	
	/**
	 * Root of the inflated page; CollectionLayoutRunnable looks up the opening page's images
	 * through it.
	 */
	View pageView;
	int position; // 页面【开页0，引导1..7】
	
	public CollectionFragment(int position) {
		this.position = position;
	}
	
	/**
	 * Measures a view with no parent constraint. The parent spec 0 is UNSPECIFIED with size 0, so
	 * a fixed layout width gives an EXACTLY spec of that width, while match or wrap leave the
	 * width free. A positive layout height is exact, and any other height, including match and
	 * wrap, is unconstrained. A view with no layout params is treated as match-parent wide and
	 * wrap-content tall.
	 */
	final void measureView(View view){
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Posting to the view's queue defers CollectionLayoutRunnable until after the pending layout,
	 * so the on-screen positions it reads are settled; getView is non-null only after onCreateView
	 * has returned a view.
	 */
	public void postLayoutAdjust(){
		getView().post(new CollectionLayoutRunnable(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		//  get the Screen width and height
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		Log.i("width", width+"=="+height);
		if (position == 0) {
			pageView = inflater.inflate(layouts[position], container, false);
		}else {
			// The title and icon arrays hold 0 at index 0, and this branch never reads it because
			// position 0 takes the other branch.
			pageView = inflater.inflate(R.layout.collection_page, container, false);
			((ImageView) pageView.findViewById(R.id.collection_page_title)).setImageResource(titleImages[position]);
			((ScrollView)pageView.findViewById(R.id.collection_page_content)).addView(inflater.inflate(layouts[position], container, false));
			((ImageView) pageView.findViewById(R.id.icon_iv)).setImageResource(iconImages[position]);

			View viewButton = pageView.findViewById(R.id.collection_button);
			// Only positions 1, 3 and 7 wire the button; on any other page it stays without a
			// listener.
			switch (position) {
			case 3:
				viewButton.setOnClickListener(new CollectionThreeClickListener(this));
				break;
			case 1:
				viewButton.setOnClickListener(new CollectionOneClickListener(this));
				break;
			case 7:
				viewButton.setOnClickListener(new CollectionSevenClickListener(this));
				break;
			}
		}
		
		return pageView;
	}

	@Override
	public void onStart() {
		// 动画
		postLayoutAdjust();
		super.onStart();
	}


}
