/*
 * Shows public-transit route plans from the device's location to a destination given by the "lat"
 * and "lng" double extras. The plans are drawn on a map, with a summary bar on top and an optional
 * step list below. Once both the location and the route search object exist, claimRoutePlan lets
 * only the first caller run getRoutePlan. Its result callback stores the plans and draws the first
 * one through changePlan. The previous and next buttons cycle through plans with a wrapping index,
 * and the top bar toggles the step list, which showDetailByCategory builds by splitting each
 * step's instructions on commas.
 */
package com.cydavio.student.ui.busline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cydavio.student.LocationCallback;
import com.cydavio.student.MyApplication;
import com.cydavio.student.R;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.ScreenUtils;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;

import java.util.List;

public class PlanningActivity extends NoMenuActivity implements View.OnClickListener {

	private PoiSearch mPoiSearch = null;
	private PoiSearch mPoiSearch2 = null;
	private RoutePlanSearch mRoutePlanSearch = null ;
	
	private BaiduMap mBaiduMap = null;
	private PlanNode enNode; 
	private PlanNode stNode ;
	private MapView mMapView = null ;
	private LatLng targetLatLng;// 目的地坐标
	/**
	 * Counts plans drawn going forward, so it can grow past planSize; every read takes it modulo
	 * planSize.
	 */
	private int index; 
	private List steps  =  null;
	/**
	 * Value a top-bar click hands to hideOrShowStepDetail: true while the step list is hidden, so
	 * the click shows it, and false while it is shown.
	 */
	private boolean hasShow = false;
	/**
	 * Whether the step list is open, so showPlanTips can reopen it after a plan change.
	 */
	private boolean keepShow = false;
	/**
	 * Guarded by claimRoutePlan so the transit search starts once, whether the location callback
	 * or onCreate reaches it first.
	 */
	private boolean routeStarted = false;
	
	/**
	 * Direction codes for changePlan; any other value redraws the plan at index without moving
	 * index.
	 */
	private int PRE_PLAN = 0;
	int NEXT_PLAN = 1;
	private boolean firstAdd = true;
	
	/**
	 * Number of route lines in route; zero makes changePlan close the screen.
	 */
	int planSize;
	TransitRouteResult route;
	 
	private ImageView iv = null ;
	private ImageView ivArrow = null ;
	
	MyApplication app;
	BaseActivity context;
	LatLng meLatlng;
	
	public static void actionStart(Context context){
		Intent intent = new Intent(context,PlanningActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    app = (MyApplication) getApplication();
	    context = this;
		setView(getLayoutInflater().inflate(R.layout.activity_busline_plan, content_layout, false));
		setTitle("线路规划");
		//初始化数据
		targetLatLng = new LatLng(getIntent().getExtras().getDouble("lat"),getIntent().getExtras().getDouble("lng"));
	
		// With no cached location a request is made, and its success callback starts the search
		// only if claimRoutePlan agrees. That check fails while mRoutePlanSearch is still null, so
		// a callback arriving before the setup below leaves the start to the end of onCreate.
		if (app.getLocation() == null){
			app.requestLocation(new LocationCallback() {
				@Override
				public void success() {
					meLatlng = new LatLng(app.getLocation().getLatitude(), app.getLocation().getLongitude());
					if (claimRoutePlan()) getRoutePlan();
				}
				
				@Override
				public void error() {
					CommonUtils.showToast(self, "抱歉，位置获取失败!");
				}
			});
		}else{
			meLatlng = new LatLng(app.getLocation().getLatitude(),app.getLocation().getLongitude());
		}
		
		initMapView();
		
		  // 初始化搜索模块
	    mPoiSearch = PoiSearch.newInstance();
	    mPoiSearch2 = PoiSearch.newInstance();
	    mRoutePlanSearch = RoutePlanSearch.newInstance();
	    
	    //注册监听
	    ((RelativeLayout)findViewById(R.id.rl_busline_pre)).setOnClickListener(this);
	    ((RelativeLayout)findViewById(R.id.rl_busline_nxt)).setOnClickListener(this);
	    ((LinearLayout)findViewById(R.id.ll_busline_top)).setOnClickListener(this);
	    
	    // The loading tip stays up until the transit result callback hides it.
	    showTip("正在努力加载中...");
		// The search runs on its own thread once meLatlng is known; otherwise the location
		// callback starts it.
		if (claimRoutePlan())
		new Thread(new Runnable() {
			@Override
			public void run() {
				getRoutePlan();
			}
		}).start();
	}
	private void initMapView(){
	    mMapView = (MapView) findViewById(R.id.bmapView);
	    mBaiduMap = mMapView.getMap();
	    int count = mMapView.getChildCount();
	    View zoom = null;
	    for (int i = 0; i < count; i++) {
	        View child = mMapView.getChildAt(i);
	        if (child instanceof ZoomControls) {
	            zoom = child;
	            break;
	        }
	    }
	    zoom.setVisibility(View.GONE);//隐藏缩放工具
	    //地图中心移到目的地
	    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(this.targetLatLng));
	}
	
	/**
	 * Builds the start node from meLatlng and the end node from targetLatLng, registers the result
	 * listener, then issues a transit search in one fixed city. The listener is set first so that
	 * it is in place when the search reports.
	 */
	final void getRoutePlan(){
		// 终点  
		enNode = PlanNode.withLocation(this.targetLatLng);
		// 起始点
		stNode = PlanNode.withLocation(this.meLatlng);
		
		mRoutePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener(){
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
			}
			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
				// A null result or any error code shows a toast and closes the screen.
				context.hideTip();
				if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
					CommonUtils.showToast(context, "远在天边，近在眼前，走起");
					finish();
					return ;
				}
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
		        	 // 起点或终点有歧义
		        	 result.getSuggestAddrInfo();
					CommonUtils.showToast(context, "远在天边，近在眼前，走起");
					finish();
		        	 return ;
		         }
				// route and planSize must be stored before changePlan, because changePlan and
				// showPlanTips read both.
				planSize = result.getRouteLines().size();
				route = result;
				
				// index is still 0 here, so plan 0 is drawn and index becomes 1.
				changePlan(NEXT_PLAN);
			}
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
			}
		});
		mRoutePlanSearch.transitSearch((new TransitRoutePlanOption())
				.city("合肥")
				.from(stNode)
				.to(enNode));
		
	}
	
	/**
	 * Synchronized so the location callback and onCreate cannot both see routeStarted as false; it
	 * returns true to the single caller that should run getRoutePlan.
	 */
	private synchronized boolean claimRoutePlan() {
		if (routeStarted || meLatlng == null || mRoutePlanSearch == null) return false;
		routeStarted = true;
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mPoiSearch.destroy();
		mPoiSearch2.destroy();
		mRoutePlanSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	/* 前一种方案或后一种方案 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_busline_nxt:
			changePlan(NEXT_PLAN);
			break;
		case R.id.rl_busline_pre:
			changePlan(PRE_PLAN);
			break;
		case R.id.ll_busline_top:
			// Passing hasShow makes each top-bar click flip the step list, since
			// hideOrShowStepDetail inverts hasShow on every call.
			hideOrShowStepDetail(hasShow);
			break;
		}
	}

	/**
	 * 切换路线方案
	 * 
	 * @param aroud
	 *            0-上一种，1-下一种
	 */
	final void changePlan(int aroud) {
		/* 空处理 */
		if(planSize==0){
			// With no plans the screen closes before the map is cleared.
			CommonUtils.showToast(context, "一条线路方案都没有");
			finish();
			return;
		}
		
		
		/* 清空地图 */
		mBaiduMap.clear();
		
		// index points past the plan on screen, so stepping back moves it two plans back first.
		if (aroud == PRE_PLAN)
			index = (index % planSize + 2 * planSize - 2) % planSize;
		// The map was just cleared, so this overlay is the only route shown.
		TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
		// index can exceed the plan range, so each use wraps it with % planSize.
		overlay.setData(route.getRouteLines().get(index % planSize));
		overlay.addToMap();
		overlay.zoomToSpan();
		
		/* 设置顶部小UI状态，通过index计算索引，当前方案 */
		((LinearLayout) findViewById(R.id.ll_busline_top)).removeAllViews();
		// The top bar was emptied just before, so the old plan's summary views do not stack up.
		showPlanTips(route, context, index);
		
		/* 索引向前或向后 */
		if (aroud == PRE_PLAN) {
			// index was moved back before drawing, so it now steps past the plan just drawn.
			++index;
		} else if (aroud == NEXT_PLAN) {
			++index;
		}
	}

	private void showPlanTips(TransitRouteResult result, Context c, int i) {
		// Wraps the caller's index into range; the label shows it one-based, so index 4 with 3
		// plans reads as plan 2.
		i = (i % planSize);
		/* 1.取出里路方案 */
		TransitRouteLine line = result.getRouteLines().get(i);
		/* 2.取出总距离 */
		String distance = line.getDistance() / 1000f + "";

		/* 3.时间 */
		int hour = line.getDuration() / 60 / 60;
		// Duration is in seconds: 5400 gives 5400/60/60 = 1 hour and 5400/60 % 60 = 30 minutes.
		// Distance is meters divided by 1000f, so 12345 shows as 12.345.
		int min = line.getDuration() / 60 % 60;

		/* 4.加入到顶部TextView中 */
		addTextView("方案: " + (i + 1), R.drawable.arrow_up_black);
		// The two-argument call just before this one also creates ivArrow, which
		// hideOrShowStepDetail switches between the up and down images.
		addTextView(distance + " 公里  |  " + hour + "小时" + min + "分钟");

		// Kept so top-bar toggles can rebuild the list for the drawn plan without going back to
		// route.
		steps = line.getAllStep();
		
		// Reapplies the state the user left, so switching plans keeps the step list open if it was
		// open.
		hideOrShowStepDetail(keepShow);
	}

	/**
	 * Adds one row to the bottom list. Type 0 is a header with a 25dp icon and a rounded text box
	 * 12dp to its right, type 1 is plain text indented 40dp, and any other type adds nothing.
	 */
	private void addMyView(int img,String text,int type) {
		LinearLayout.LayoutParams lllp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		int paddingTB = ScreenUtils.dpToPx(context, 5);
		if (type == 0) {
			/* 初始化最外层拦，水平放，上下居中对齐 */
			LinearLayout ll = new LinearLayout(context);
			/* 图标 */
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(img);
			int w = ScreenUtils.dpToPx(context, 25);
			iv.setLayoutParams(new ViewGroup.LayoutParams(w, w));
			/* 文字区域 */
			TextView btn = new TextView(context);
			btn.setText(text);
			int padding = ScreenUtils.dpToPx(context, 8);
			btn.setLayoutParams(lllp);
			btn.setPadding(padding, padding, padding,padding);
			btn.setBackgroundResource(R.drawable.corner_all_textview_bluewhile);
			int margin = ScreenUtils.dpToPx(context, 12);
			LinearLayout.LayoutParams lm = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lm.setMargins(margin, 0, 0, 0);
			btn.setLayoutParams(lm);
			/*加入*/
			ll.setLayoutParams(lllp);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			ll.setPadding(0, paddingTB, 0, paddingTB);
			ll.addView(iv);
			ll.addView(btn);
			((LinearLayout) findViewById(R.id.ll_busline_bottom))
					.addView(ll);
		} else if (type == 1) {
			LinearLayout llt = new LinearLayout(context);
			llt.setOrientation(LinearLayout.HORIZONTAL);
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setLayoutParams(lllp);
		
			tv.setPadding(ScreenUtils.dpToPx(context, 40), paddingTB, 0, paddingTB);
			llt.addView(tv);
			((LinearLayout) findViewById(R.id.ll_busline_bottom))
					.addView(llt);
		}

	}
	
	/**
	 * Adds the plan label with an 18dp arrow to the top bar and stores that arrow in ivArrow,
	 * replacing any earlier one.
	 */
	private void addTextView(String str,int img) {
		TextView tv = new TextView(context);
		tv.setText(str);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(params);
		ll.addView(tv);
		
		//指示箭头
	    ivArrow = new ImageView(context);
		ivArrow.setBackgroundResource(R.drawable.arrow_up_black);
		int w = ScreenUtils.dpToPx(context, 18);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(w, w);
		// The 80 margin is in raw pixels, unlike the other sizes, which go through dpToPx.
		params2.setMargins(80, 0, 0, 0);
		ivArrow.setLayoutParams(params2);
		ll.addView(ivArrow);
		
		((LinearLayout) findViewById(R.id.ll_busline_top)).setGravity(Gravity.CENTER);
		((LinearLayout) findViewById(R.id.ll_busline_top)).addView(ll,params);
	}
	
	/**
	 * Adds a full-width centered line under the label in the top bar.
	 */
	private void addTextView(String str){
		TextView tv = new TextView(context);
		tv.setText(str);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		((LinearLayout) findViewById(R.id.ll_busline_top)).addView(tv,params);
	}

	/**
	 * 是否显示细节
	 * @param isShow -false隐藏，可以被调用
	 * */
	private void hideOrShowStepDetail(boolean isShow){
		((LinearLayout)findViewById(R.id.ll_busline_bottom)).removeAllViews();
		// The list was just cleared, so showing rebuilds it entirely from steps. firstAdd is reset
		// so the "my location" header appears again before the first walking part.
		if(isShow){
			ivArrow.setBackgroundResource(R.drawable.arrow_down_black);
			hasShow = false;
			firstAdd = true;
			keepShow = true;
			for(int i=0; i<steps.size(); i++){	
				String ins = ((TransitRouteLine.TransitStep) steps.get(i)).getInstructions();
				// Each step's instructions are split on commas and rendered in order, with
				// firstAdd shared across all steps.
				String[] instructions = ins.split(",");
				showDetailByCategory(instructions);
			}
		}else{
			ivArrow.setBackgroundResource(R.drawable.arrow_up_black);
			hasShow = true;
			keepShow=false;
			((LinearLayout) findViewById(R.id.ll_busline_bottom)).removeAllViews();
		}
	}
	
	/**
	 * 显示步行、乘坐公交、到达的地点的详细信息
	 * @param instructions -建议
	 * */
	private void showDetailByCategory(String[] instructions){
		String tmp = "";
		for (int j = 0; j < instructions.length; j++) {
			String s = instructions[j];
			tmp="";
			// A walking part yields a text row, preceded once per rebuild by the "my location"
			// header.
			if (s.indexOf("步行") == 0){
				tmp = instructions[j];
				if(firstAdd){
					firstAdd = false;
					addMyView(R.drawable.icon_me, "我的位置", 0);
					addMyView( 0,tmp, 1);
				}else{
					addMyView( 0,tmp, 1);
				}
			}
			if (s.indexOf("到达") == 0){
				// Drops the two-character arriving prefix. A remainder equal to 终点站 becomes the
				// destination header, and any other becomes a stop header.
				tmp = instructions[j].substring(2, instructions[j].length());
				if("终点站".equals(tmp)){
					addMyView(R.drawable.icon_gcoding, "目的地", 0);
				}else{
					addMyView(R.drawable.ic_citylist_gps, tmp, 0);
				}
			}
			if (s.indexOf("乘坐") == 0) {
				tmp = instructions[j];
			}
			
			// Folds the following parts into tmp and advances j until the next part starts with a
			// walking, arriving or riding prefix, so the outer loop skips the folded parts.
			// Example: [ride X, pass 3 stops, arrive Y] gives tmp "ride X,pass 3 stops" with j on
			// the second part, and the next outer pass handles "arrive Y".
			for (; j < instructions.length - 1; j++) {
				String str1= instructions[j + 1];
				//只要没有遇到“步行”，“乘坐” ，“到达”就不停止累加
				if (instructions[j + 1].indexOf("步行") == 0 || 
				    instructions[j + 1].indexOf("到达") == 0 ||
				    instructions[j + 1].indexOf("乘坐") == 0
				   ) break;
				tmp = tmp + "," + str1;
			}
		
			// Only text that starts with the riding prefix is added after folding.
			if (tmp.indexOf("乘坐") == 0) {
				addMyView(0,tmp,1);
			}
		}
	}
	
}
