/*
 * Shows one topic plate: a header with the plate's colour, images and today's new-topic count sits
 * above a two-tab ViewPager of TopicListFragment pages inside a DragTopLayout. The plate arrives
 * as the Intent extra "entity". One actionStart overload passes it directly, and the other first
 * fetches it from the server by id. currentPage records which tab has started loading, and refresh
 * requests go to that tab's fragment. While the activity is resumed it is registered with
 * EventBus, and Boolean events switch the drag layout's touch mode on or off.
 */
package com.cydavio.student.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.FragmentProviderAdapter;
import com.cydavio.student.adapter.FragmentTabList;
import com.cydavio.student.fragment.list.TopicListFragment;
import com.cydavio.student.entity.topic.TopicPlateEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.ScreenUtils;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.view.DragTopLayout;
import com.cydavio.student.view.DragTopLayout.PanelListener;
import com.cydavio.student.view.DragTopLayout.PanelState;
import com.cydavio.student.widget.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题列表
 */
public class TopicListActivity extends NoMenuActivity implements OnPageChangeListener, PanelListener {
	private ViewPager viewPager;
	private DragTopLayout dragLayout;
	/**
	 * -1 means no page has been chosen yet. toPage(0) in initView replaces it, and onRefresh does
	 * nothing while it is still -1.
	 */
	private int currentPage = -1;
	/**
	 * Set in onCreate from the Intent extra before initView runs. initView, the write button and
	 * updateNewTodayCount all read it.
	 */
	TopicPlateEntity plateEntity;

	private ViewGroup top_view;

	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private FragmentTabList factory;
	private FragmentProviderAdapter adapter;
	private SimpleDraweeView iv_drag_top;

	/**
	 * 页面跳转
	 * 
	 * @param context
	 */
	public static void actionStart(Context context, TopicPlateEntity entity) {
		Intent intent = new Intent(context, TopicListActivity.class);
		intent.putExtra("entity", entity);
		context.startActivity(intent);
	}

	/**
	 * 页面跳转
	 * 
	 * @param activity
	 */
	public static void actionStart(final BaseActivity activity, int plateId) {
		// The activity starts only after the reply arrives, using the first element of "data". An
		// empty array starts nothing, and a JSONException is only logged.
		activity.getJSON("/app_talk/get_plate?plate_id=" + plateId, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObj) {
				JSONArray jsonArr = CommonUtils.getJsonArraySafe(jsonObj, "data");
				if (!CommonUtils.isEmpty(jsonArr)) {
					TopicPlateEntity plateEntity;
					try {
						plateEntity = new TopicPlateEntity((JSONObject) jsonArr.get(0));

						Intent intent = new Intent(activity, TopicListActivity.class);
						intent.putExtra("entity", plateEntity);
						activity.startActivity(intent);
					} catch (JSONException e) {
						CommonUtils.logException(e);
					}
				}
			}
		});

	}

	private void addIndicator(View parent) {
		// Needs viewPager already assigned and given its adapter, as initView does before calling
		// here. Index 0 of each drawable list belongs to the first tab and index 1 to the second,
		// matching the order the fragments are added.
		if (viewPager != null) {
			pagerSlidingTabStrip = (PagerSlidingTabStrip) parent.findViewById(R.id.indicator);
			ArrayList<Integer> unSelect_drawableIdList = new ArrayList<Integer>();
			unSelect_drawableIdList.add(R.drawable.ico_topic_new_gray);
			unSelect_drawableIdList.add(R.drawable.ico_topic_hot_gray);

			ArrayList<Integer> select_drawableIdList = new ArrayList<Integer>();
			select_drawableIdList.add(R.drawable.ico_topic_new);
			select_drawableIdList.add(R.drawable.ico_topic_hot);

			pagerSlidingTabStrip.setUnSelectResIdArr(unSelect_drawableIdList);
			pagerSlidingTabStrip.setSelectResIdArr(select_drawableIdList);

			pagerSlidingTabStrip.j = Color.parseColor("#F1988C");
			pagerSlidingTabStrip.d = true;
			pagerSlidingTabStrip.e = ScreenUtils.dpToPx(this, 2.0F);
			pagerSlidingTabStrip.b = Color.parseColor("#F1988C");
			pagerSlidingTabStrip.c = 0;
			pagerSlidingTabStrip.f = 1;
			pagerSlidingTabStrip.setViewPager(viewPager);
			pagerSlidingTabStrip.setOnPageChangeListener(this);

		}
	}

	private void initView() {
		// 拖动部份
		View view = getLayoutInflater().inflate(R.layout.activity_topic_list, content_layout, false);
		setView(view);

		top_view = (ViewGroup) view.findViewById(R.id.top_view);
		// Color.parseColor throws IllegalArgumentException if the plate's colour string cannot be
		// parsed.
		top_view.setBackgroundColor(Color.parseColor(plateEntity.getColor()));
		iv_drag_top = (SimpleDraweeView) view.findViewById(R.id.iv_drag_top);
		// Only the background image is skipped when empty. The info image and icon are always
		// passed to the loader.
		if (!CommonUtils.isEmpty(plateEntity.getBg_img())) {
			loadImgesFresco(plateEntity.getBg_img(), iv_drag_top, true);
		}

		loadImgesFresco(plateEntity.getPlateinfo_img(), (SimpleDraweeView) view.findViewById(R.id.top_info_iv), true);
		loadImgesFresco(plateEntity.getIco(), (SimpleDraweeView) view.findViewById(R.id.top_ico_iv), true);
		((TextView) findViewById(R.id.top_new_tv)).setText("今日新增：" + plateEntity.getNew_topic());

		viewPager = (ViewPager) view.findViewById(R.id.view_pager);

		dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
		// 设置可拖动的监听
		dragLayout.listener(this);

		factory = new FragmentTabList();

		// The constructor argument equals the page index: page 0 is labelled 最新 and page 1 热门.
		TopicListFragment bo1 = new TopicListFragment(0);
		TopicListFragment bo2 = new TopicListFragment(1);
		factory.addFragment(bo1, "最新");
		factory.addFragment(bo2, "热门");
		adapter = new FragmentProviderAdapter(getSupportFragmentManager(), factory);
		viewPager.setAdapter(adapter);
		addIndicator(view);
		// Because currentPage starts at -1, this counts as a change and makes page 0 start
		// loading.
		toPage(0);

	}

	private void toPage(int newPage) {
		// Reselecting the current page does not reload it. currentPage is updated before the
		// fragment lookup, so if the lookup or load throws, the exception is logged and the page
		// still counts as current.
		if (currentPage != newPage) {
			currentPage = newPage;
			try {
				TopicListFragment currentFragment = (TopicListFragment) factory.getFragment(currentPage);
				currentFragment.startLoadingData();
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	}

	public TopicPlateEntity getPlateEntity() {
		return plateEntity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: while on tab 1, a result with code 11 and RESULT_OK moves the pager and
		// currentPage to 0, then onRefresh refreshes the page-0 fragment.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			if (currentPage != 0) {
				viewPager.setCurrentItem(0);
				toPage(0);
			}
			onRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// Without the extra, the activity shows a toast and finishes without building any views.
		if (!intent.hasExtra("entity")) {
			CommonUtils.showToast(self, "参数有误，无法继续操作！");
			finish();
		} else {
			plateEntity = (TopicPlateEntity) (intent.getSerializableExtra("entity"));
			setTitle(plateEntity.getName());
			// The header's write button opens PublishedActivity for this plate's id.
			setOperating(R.drawable.write_topic, new OnClickListener() {
				@Override
				public void onClick(View v) {
					int plateId = plateEntity.getId();
					PublishedActivity.actionStart(self, plateId);
				}
			});
			initView();
		}

	}

	/**
	 * Called by EventBus with Boolean events while the activity is registered. true enables
	 * dragging in dragLayout and false disables it.
	 */
	public void onEvent(Boolean isTop) {
		if (isTop) {
			dragLayout.setTouchMode(true);
		} else {
			dragLayout.setTouchMode(false);

		}
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int newPage) {
		toPage(newPage);
		// Applies the new page's isAtBottom value right away, so the drag mode matches the list
		// now on screen without waiting for an event.
		onEvent(((TopicListFragment) adapter.getItem(newPage)).isAtBottom());
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPanelStateChanged(PanelState panelState) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the register call in onResume, so events arrive only while the activity is in
		// the foreground. EventBus throws if an already registered subscriber is registered again.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onRefresh() {
		CommonUtils.logTaggedMessage("page", "释放刷新");
		// Delegates the refresh to the current tab's fragment, then tells dragLayout the refresh
		// is complete straight away.
		if (currentPage != -1) {
			TopicListFragment currentFragment = (TopicListFragment) factory.getFragment(currentPage);
			currentFragment.onRefresh();
			dragLayout.onRefreshComplete();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onSliding(float ratio) {
	}

	public void updateNewTodayCount(int newTopic) {
		// Keeps the entity's count and the header text in step.
		plateEntity.setNew_topic(newTopic);
		((TextView) findViewById(R.id.top_new_tv)).setText("今日新增：" + newTopic);
	}
}
