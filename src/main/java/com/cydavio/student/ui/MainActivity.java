/*
 * onCreate builds six pages into a FragmentTabList in menu-index order and tags each bottom button
 * with its index. It then takes the city and the first page from the launching intent. Every later
 * switch goes through selectPage. selectPage hides the current fragment, adds or shows the target,
 * recolors all six buttons and locks the right drawer outside 我的. currentPage and currentIndex are
 * the shared state it keeps. onNewIntent repeats those steps for a home screen brought forward by
 * actionStart. Returning to the screen and activity results go to currentPage. Back closes the
 * drawer or needs two presses within two seconds to exit.
 */
package com.cydavio.student.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.FragmentTabList;
import com.cydavio.student.entity.MeEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.BaseMainPage;
import com.cydavio.student.ui.mainpage.MainContactsPage;
import com.cydavio.student.ui.mainpage.MainIndexPage;
import com.cydavio.student.ui.mainpage.MainMessagePage;
import com.cydavio.student.ui.mainpage.MainNearbgPage;
import com.cydavio.student.ui.mainpage.MainTopicPage;
import com.cydavio.student.ui.mainpage.MeMainPage;
import com.cydavio.student.ui.member.EditInfoActivity;
import com.cydavio.student.ui.member.MyFavoritesActivity;
import com.cydavio.student.ui.resume.MyResumeActivity;
import com.cydavio.student.util.AppKeyValueLoader;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LocationHandler;

import org.json.JSONObject;

/**
 * The home screen: the bottom menu switches between the main pages; the 我的 page has a right-hand
 * menu. Menu indexes: 0 首页, 1 蚁巢, 2 消息, 3 附近, 4 我的, 5 好友.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	// Menu indexes of 首页 and 我的
	private static final int TAB_INDEX = 0;
	/**
	 * Only at this index does selectPage leave the right drawer's lock unchanged.
	 */
	public static final int TAB_ME = 4;

	// Menu buttons, in menu index order
	private static final int[] TAB_IDS = { R.id.tab_index, R.id.tab_topic, R.id.tab_message, R.id.tab_nearby,
			R.id.tab_me, R.id.tab_contacts };
	// Menu icons: {not selected, selected}
	private static final int[][] TAB_ICONS = { { R.drawable.menu_icon_home, R.drawable.menu_icon_home_select1 },
			{ R.drawable.menu_icon_thenest, R.drawable.menu_icon_thenest_select1 },
			{ R.drawable.message_off, R.drawable.message_on },
			{ R.drawable.menu_icon_nearby, R.drawable.menu_icon_nearby_select1 },
			{ R.drawable.menu_icon_me, R.drawable.menu_icon_me_select1 },
			{ R.drawable.menu_icon_contacts, R.drawable.menu_icon_contacts_select1 } };

	public BaseMainPage currentPage;
	/**
	 * -1 means no page is shown yet, so the first selectPage does the full switch even for index
	 * 0.
	 */
	private int currentIndex = -1;
	private FragmentTabList pages;

	// This visit's city (located or saved)
	public String currCityName;
	public String currCityCode;
	public int currCityIsFree;

	private DrawerLayout drawerLayout;
	private View rightMenu;
	private JSONObject userInfo;
	private LocationHandler locationHandler;
	/**
	 * Time of the last exit tip; starting at 0 makes the first back press always show the tip.
	 */
	private long exitTime = 0;

	public static void actionStart(Context context, int menu_num) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("menu_num", menu_num);
		start(context, intent);
	}

	public static void actionStart(Context context, String cityName, String cityCode, int cityIsFree) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("city_name", cityName);
		intent.putExtra("city_code", cityCode);
		intent.putExtra("city_is_free", cityIsFree);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		// An open home screen comes to the front rather than a new one
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// startActivity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or
		// the platform refuses to start it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		rightMenu = findViewById(R.id.right_menu);
		// The 我的 page unlocks it after login
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
		findViewById(R.id.right_menu_open).setOnClickListener(this);
		findViewById(R.id.right_menu_edit).setOnClickListener(this);
		findViewById(R.id.right_menu_set).setOnClickListener(this);
		findViewById(R.id.right_menu_resume).setOnClickListener(this);
		findViewById(R.id.right_menu_collection).setOnClickListener(this);

		pages = new FragmentTabList();
		pages.addFragment(new MainIndexPage(this));
		pages.addFragment(new MainTopicPage(this));
		pages.addFragment(new MainMessagePage(this));
		pages.addFragment(new MainNearbgPage(this));
		pages.addFragment(new MeMainPage(this));
		pages.addFragment(new MainContactsPage(this));
		// Each button's Integer tag is its menu index; onClick uses that tag to tell menu buttons
		// from drawer items.
		for (int i = 0; i < TAB_IDS.length; i++) {
			View tab = findViewById(TAB_IDS[i]);
			tab.setTag(i);
			tab.setOnClickListener(this);
		}

		locationHandler = new LocationHandler(this);
		// App settings (service phone, wallet notes, ...), cached for the pages to read
		new AppKeyValueLoader(this).load();
		// The city is set before the first page is selected and starts loading.
		setCity(getIntent());
		selectPage(getIntent().getIntExtra("menu_num", TAB_INDEX));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Only the extras present are acted on, so an intent carrying only menu_num keeps the
		// current city and page state.
		if (intent.hasExtra("city_code")) {
			setCity(intent);
		}
		if (intent.hasExtra("menu_num")) {
			selectPage(intent.getIntExtra("menu_num", TAB_INDEX));
		}
	}

	/**
	 * Notes this visit's city; asks whether to switch when the located city is not the chosen one.
	 */
	private void setCity(Intent intent) {
		// With a city in the intent, locationHandler gets a message with obj true when both names
		// are non-empty and differ from the saved getCityName(). Otherwise the saved city values
		// are used unchanged.
		if (intent.hasExtra("city_code")) {
			currCityName = intent.getStringExtra("city_name");
			currCityCode = intent.getStringExtra("city_code");
			currCityIsFree = intent.getIntExtra("city_is_free", 0);
			String cityName = getCityName();
			if (!CommonUtils.isEmpty(currCityName) && !CommonUtils.isEmpty(cityName)
					&& !currCityName.equals(cityName)) {
				Message msg = locationHandler.obtainMessage();
				msg.obj = true;
				locationHandler.sendMessage(msg);
			}
		} else {
			currCityName = getCityName();
			currCityCode = getCityCode();
			currCityIsFree = getCityIsFree();
		}
	}

	/**
	 * Shows main page index; the first time it loads its data, later the page's doSelect runs.
	 */
	private void selectPage(int index) {
		BaseMainPage page = (BaseMainPage) pages.getFragment(index);
		// Reselecting the page already shown runs no transaction and no recoloring.
		if (index == currentIndex) {
			page.doSelect();
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentPage != null) {
			ft.hide(currentPage);
		}
		// Whether the fragment was ever added decides both add versus show and, later,
		// startLoadingData versus doSelect.
		boolean isNew = !page.isAdded();
		if (isNew) {
			ft.add(R.id.main_view, page);
		} else {
			ft.show(page);
		}
		// Committed at once so isAdded is already true for the next call. Allowing state loss lets
		// a switch after onSaveInstanceState go through instead of throwing.
		ft.commitNowAllowingStateLoss();
		currentPage = page;
		currentIndex = index;

		// Each of the six buttons is redrawn. For index 2, button 2 gets message_on and color
		// bule, and the other five get their first icon and gray_79.
		for (int i = 0; i < TAB_IDS.length; i++) {
			TextView tab = (TextView) findViewById(TAB_IDS[i]);
			boolean selected = i == index;
			tab.setCompoundDrawablesWithIntrinsicBounds(0, TAB_ICONS[i][selected ? 1 : 0], 0, 0);
			tab.setTextColor(getResources().getColor(selected ? R.color.bule : R.color.gray_79));
		}
		// The right-hand menu belongs to the 我的 page only
		if (index != TAB_ME) {
			drawerLayout.closeDrawer(GravityCompat.END);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
		}

		if (isNew) {
			page.startLoadingData();
		} else {
			page.doSelect();
		}
	}

	public void setUserInfo(JSONObject userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * selectPage locks the drawer again whenever another page is chosen, so this must be called
	 * again after coming back to 我的.
	 */
	public void unLockRightMenu() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
	}

	public void openRightMenu() {
		drawerLayout.openDrawer(rightMenu);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Drawer items carry no Integer tag, so they fall through to the switch after the drawer
		// is closed.
		if (v.getTag() instanceof Integer) {
			selectPage((Integer) v.getTag());
			return;
		}
		drawerLayout.closeDrawer(rightMenu);
		switch (id) {
		case R.id.right_menu_open:
			// 我的主页
			if (userInfo != null) {
				// Does nothing until setUserInfo has supplied data.
				ShowMemberActivity.actionStart(self, CommonUtils.getIntSafe(userInfo, "member_id"),
						CommonUtils.getStringSafe(userInfo, "nike_name"));
			}
			break;
		case R.id.right_menu_edit:
			EditInfoActivity.actionStart(self);
			break;
		case R.id.right_menu_set:
			SettingActivity.actionStart(self);
			break;
		case R.id.right_menu_resume:
			// The resume screen reads me_entity
			Intent resume = new Intent();
			// Built from whatever userInfo holds at the moment of the click.
			resume.putExtra("me_entity", new MeEntity(userInfo));
			CommonUtils.startActivityWithClass(self, resume, MyResumeActivity.class);
			break;
		case R.id.right_menu_collection:
			CommonUtils.startActivityByClass(self, MyFavoritesActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从其它页面回来
		if (currentPage != null) {
			// Each return from another screen lets the visible page refresh through doBack.
			currentPage.doBack();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the page on screen hears results; hidden pages do not.
		if (currentPage != null) {
			currentPage.doResult(requestCode, resultCode, data);
			// The page also gets the results of its own requests (publishing from 蚁巢 asks for 11).
			currentPage.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawerLayout.isDrawerOpen(rightMenu)) {
				drawerLayout.closeDrawer(rightMenu);
			} else if (System.currentTimeMillis() - exitTime > 2000) {
				CommonUtils.showToast(self, getString(R.string.exit_tip));
				exitTime = System.currentTimeMillis();
			} else {
				exitSystem();
			}
			// Back is consumed in every branch, so the default back handling never finishes this
			// screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
