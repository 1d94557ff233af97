/*
 * Shows the nearby page: it asks the application for a location fix, and on success displays the
 * address, swaps the loading section for the data section and shows a two-tab pager of part-time
 * jobs and people. Both loadingData and the location button call getLocation. Each success calls
 * showDataView, which builds the pager and tab indicator the first time and later refreshes the
 * fragment of the last selected tab, tracked in thisShowNum.
 */
package com.cydavio.student.ui.mainpage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cydavio.student.LocationCallback;
import com.cydavio.student.R;
import com.cydavio.student.adapter.fragment.NearbyPagerAdapter;
import com.cydavio.student.fragment.list.ContactsFriendsFragment;
import com.cydavio.student.fragment.list.ParttimeListFragment;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.BaseMainPage;
import com.cydavio.student.util.CommonUtils;
import com.viewpagerindicator.TabPageIndicator;

/**
 * “附近”首页
 * 
 */
public class MainNearbgPage extends BaseMainPage {
	private BaseActivity context;
	private TabPageIndicator indicator;
	NearbyPagerAdapter adapter;
	private ViewPager pager;
	
	TextView location_info_tv;
	private View location_get_ll;
	private View nearby_load_ll;
	private View nearby_data_ll;
	private LinearLayout indicator_ll;
	private TextView tip_text_tv;
	
	/**
	 * Set once the pager and indicator exist, so they are built at most once per page instance.
	 */
	private boolean isInitDataView = false;
	
	private double latitude;
	private double longitude;
	TextView titleTv;
	public MainNearbgPage(BaseActivity ctx) {
		super(ctx);
		this.context=ctx;
	}
	
	final void getLocation(){
		context.myApplication.requestLocation(new LocationCallback() {
			@Override
			public void success() {
				// Reads the fix the application has just stored rather than one handed to the
				// callback.
				BDLocation location = context.myApplication.getLocation();
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				location_info_tv.setText(location.getAddrStr());
				nearby_load_ll.setVisibility(View.GONE);
				nearby_data_ll.setVisibility(View.VISIBLE);
				showDataView();
			}

			@Override
			public void error() {
				// On failure the loading section stays visible with a retry tip; the location
				// button resets the text and requests again.
				tip_text_tv.setText("位置获取失败，请点击重新获取！");
			}
		});
	}
	
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		mMainView = inflater.inflate(R.layout.activity_main_nearby, (ViewGroup)context.findViewById(R.id.main_view), false);
		titleTv = (TextView) mMainView.findViewById(R.id.page_title);
		titleTv.setText(R.string.title_nearbg);
		indicator_ll = (LinearLayout) mMainView.findViewById(R.id.indicator_ll);
		location_info_tv = (TextView) mMainView.findViewById(R.id.location_info_tv);
		location_get_ll = mMainView.findViewById(R.id.location_get_bt);
		location_get_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				location_info_tv.setText(R.string.location_get_tip);
				getLocation();
			}
		});
		nearby_load_ll = mMainView.findViewById(R.id.nearby_load_ll);
		nearby_data_ll = mMainView.findViewById(R.id.nearby_data_ll);
		tip_text_tv = (TextView) mMainView.findViewById(R.id.tip_text_tv);
	}
	


    /**
     * Index of the selected tab, updated by the indicator's page listener; 0 is treated as the
     * part-time list and any other value as the people list.
     */
    int thisShowNum=0;
	/**
	 * 显示列表数据
	 */
	private void showDataView(){
		if(!isInitDataView){
			isInitDataView = true;
			adapter = new NearbyPagerAdapter(getChildFragmentManager());
			pager = (ViewPager) mMainView.findViewById(R.id.pager);
			pager.setAdapter(adapter);
			indicator = new TabPageIndicator(context);
			indicator.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			indicator_ll.addView(indicator);
			indicator.setViewPager(pager);
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int index) {
					// Selecting a tab retitles the page and asks the adapter to load that tab's
					// data.
					if(index==0){
						titleTv.setText("附近的兼职");
					}else if(index==1){
						titleTv.setText("附近的人");
					}
					adapter.loadData(index);
					thisShowNum=index;
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			// Starts on the first tab and loads its data directly.
			pager.setCurrentItem(0);
			adapter.loadData(0);
		}else{
			if(thisShowNum==0){
				// The casts depend on the adapter's tab order: part-time fragment at index 0,
				// contacts fragment otherwise.
				ParttimeListFragment paf = (ParttimeListFragment) adapter.getItem(thisShowNum);
				paf.onRefresh();
			}else{
				ContactsFriendsFragment paf = (ContactsFriendsFragment) adapter.getItem(thisShowNum);
				paf.onRefresh();
			}
		}
	}

	

	
	@Override
	protected void loadingData() {
		getLocation();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Errors while building the views are logged rather than thrown.
		try{
			initView();
		}catch(Exception e){
			CommonUtils.logException(e);
		}
		showMIUIHeight();
		return mMainView;
	}


}
