/*
 * Runs the launch screen. On the first start after an app update it shows a five-page welcome
 * pager; otherwise it shows a splash image and resolves the city before opening the main screen.
 * getCity picks the splash layout, loads the last saved city from preferences, registers this
 * activity as the location callback and starts a CityChecker. success or error then chooses
 * between MainActivity, the city picker or the registration path. goOpen ends the welcome pager,
 * and the isGoTo and isToCity flags make openGoTo and toCityActivity act at most once.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.LocationCallback;
import com.cydavio.student.R;
import com.cydavio.student.adapter.FragmentProviderAdapter;
import com.cydavio.student.adapter.FragmentTabList;
import com.cydavio.student.fragment.list.welcome.WelcomePage1Fragment;
import com.cydavio.student.fragment.list.welcome.WelcomePage2Fragment;
import com.cydavio.student.fragment.list.welcome.WelcomePage3Fragment;
import com.cydavio.student.fragment.list.welcome.WelcomePage4Fragment;
import com.cydavio.student.fragment.list.welcome.WelcomePage5Fragment;
import com.cydavio.student.db.DbHelper;
import com.cydavio.student.entity.CityEntity;
import com.cydavio.student.entity.OpenImageEntity;
import com.cydavio.student.entity.NewRedDotEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.UpdateManager;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CityChecker;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.RedDotManager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public class OpenActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
	LocationCallback {
    private FragmentProviderAdapter adapter;
    private FragmentTabList factory;
    private WelcomePage1Fragment wel1;
    private WelcomePage2Fragment wel2;
    private WelcomePage3Fragment wel3;
    private WelcomePage4Fragment wel4;
    private WelcomePage5Fragment wel5;

    /**
     * Version code read in onCreate. It is compared with the saved "my_app_version" to decide
     * whether the welcome pager shows, and goOpen writes it back.
     */
    private int app_version;
    
    /**
     * Exit action. onCreate installs one that finishes and opens MainActivity; goOpen(true) swaps
     * in one that calls doRegister.
     */
    interface OpenGoTo {
	public void goTo();
    }
    private OpenGoTo openGoTo;
    /**
     * Set by either OpenGoTo implementation so a second call returns early. toRegister is set by
     * goOpen(true) and makes success and error call openGoTo instead of opening MainActivity with
     * the city.
     */
    boolean isGoTo = false;
    boolean toRegister = false;
    
    // 获取上次选择的正确城市
    String cityCode;
    /**
     * Cached city read in getCity. If any string is empty or cityIsFree is 0, the cache counts as
     * incomplete: success overwrites it and error sends the user to the city picker.
     */
    String cityName;
    int cityIsFree;
    String lastCity;
    /**
     * Guards toCityActivity so the picker is started only once, even if success and error both
     * arrive.
     */
    private boolean isToCity = false;
    
    public CityChecker getCityChecker;
    
    
    /**
     * Chooses the splash layout, reloads the cached city, then starts location checking. The
     * callback must be registered before the checker starts so its result reaches success or
     * error.
     */
    private void getCity(){
	getCityChecker = new CityChecker(this);
	// 获取开屏图片
	String open_image = "";
	try {
	    // 获取 启动页图片 信息
	    DbHelper helper = new DbHelper(self);
	    // 判断是否有效
	    List<OpenImageEntity> openInfos = helper
		    .findAll(OpenImageEntity.class);
	    // Only the first stored row is used.
	    if (!CommonUtils.isEmpty(openInfos) && openInfos.size() > 0) {
		OpenImageEntity open_info = openInfos.get(0);

		// 查看图片和信息是否在有效range
		long my_time = System.currentTimeMillis() / 1000;
		long stime = open_info.getStime();
		// Times are in seconds, and the end is extended by 86400 s. With stime=1000 and
		// etime=2000, the image is shown while now is between 1000 and 88400 inclusive.
		long etime = open_info.getEtime() + 24 * 60 * 60;
		if (!(stime > my_time || etime < my_time)) {
		    // 查看download字段
		    String download_path = open_info.getDownload();
		    // A downloaded file takes priority over the remote url; the url is used only when no
		    // download name is stored.
		    if (CommonUtils.isEmpty(download_path)) {
			// 查看url字段
			String url = open_info.getUrl();
			if (!CommonUtils.isEmpty(url)) {
			    open_image = url;
			}
		    } else {
			// 本地已下载的图片
			String loacl_url = CommonUtils.getExternalStorageDir()
				+ "/.school51/ImgOpen/"
				+ download_path;
			if (!CommonUtils.isEmpty(loacl_url)) {
			    // Prefixes "file:" and two separators to the local path so Fresco loads it from
			    // disk.
			    open_image = "file:" + File.separator
				    + File.separator + loacl_url;
			}
		    }
		}
	    }
	} catch (Exception e) {
	    // Any failure here leaves open_image empty, so the default layout below is used.
	    CommonUtils.logException(e);
	}

	// 如果未获取到开屏图片
	if (CommonUtils.isEmpty(open_image)) {
	    // The fallback layout shows "V " plus the version name instead of an image.
	    setContentView(R.layout.activity_open_default);
	    // 设置当前版本信息
	    String version_name = UpdateManager.getVersionName(self);
	    TextView mTextView = (TextView) findViewById(R.id.tv_version_name);
	    mTextView.setText("V " + version_name);
	} else {
	    setContentView(R.layout.activity_open);
	    SimpleDraweeView open_image_dv = (SimpleDraweeView) findViewById(R.id.open_image);
	    loadImgesFresco(open_image, open_image_dv, false);
	}
	
	
	// 获取上次选择的正确城市
	cityCode = getCityCode();
	cityName = getCityName();
	cityIsFree = getCityIsFree();
	lastCity = getLastCity();
	
	setNoLogin(false);
	myApplication.setLocationCallback(this);
	
	getCityChecker.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	app_version = UpdateManager.getVersionCode(this);
	// The default of 0 means a fresh install, with any version code above 0, sees the welcome
	// pager.
	int sp_app_version = sprefs.getInt("my_app_version", 0);
	openGoTo = new OpenGoTo() {
	    public void goTo() {
		if(isGoTo){
		    return;
		}
		
		finish();
		isGoTo = true;
		CommonUtils.startActivityByClass(OpenActivity.this, MainActivity.class);
	    }
	};
	
	// In the welcome branch getCity is not called, so no location check happens until goOpen runs.
	if (app_version > sp_app_version) {
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_guide);

	    factory = new FragmentTabList();
	    factory.addFragment(new WelcomePage1Fragment());
	    factory.addFragment(new WelcomePage2Fragment());
	    factory.addFragment(new WelcomePage3Fragment());
	    factory.addFragment(new WelcomePage4Fragment());
	    factory.addFragment(new WelcomePage5Fragment());

	    adapter = new FragmentProviderAdapter(getSupportFragmentManager(),
		    factory);
	    ViewPager welcome_pager = (ViewPager) findViewById(R.id.pager);
	    // A limit of 5 keeps all five pages in memory, so onPageSelected can start and stop
	    // animations on neighbouring fragments.
	    welcome_pager.setOffscreenPageLimit(5);
	    welcome_pager.setAdapter(adapter);

	    PageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
	    mIndicator.setViewPager(welcome_pager);
	    mIndicator.setOnPageChangeListener(this);
	} else {
	    getCity();
	}

	// 系统初始化
	systemInit();
    }
    
    // 系统初始化
    private void systemInit(){
	// 我的--蚂蚁钱包
	String KEY = RedDotManager.formatKey(RedDotManager.TAG_ME_MENU_KEY,
		"蚂蚁钱包");
	// Entries are added with value 1 only when missing, so an existing entry for the same key is
	// left as it is.
	NewRedDotEntity obj = redDot2Utils.findByTag(KEY);
	if (obj == null) {
	    obj = new NewRedDotEntity(KEY, 1);
	    redDot2Utils.add(obj);
	}
	
	// 我的--钱包账户
	KEY = RedDotManager.formatKey(RedDotManager.TAG_ME_MENU_KEY,
		"钱包账户");
	// This key is removed on every start.
	redDot2Utils.remove(KEY);
	
	// 发现兼职
	KEY = RedDotManager.formatKey(RedDotManager.TAG_INDEX_ADD_KEY,
		"发现兼职");
	obj = redDot2Utils.findByTag(KEY);
	if (obj == null) {
	    obj = new NewRedDotEntity(KEY, 1);
	    redDot2Utils.add(obj);
	}
	
	// 蚂蚁帮帮
	KEY = RedDotManager.formatKey(RedDotManager.TAG_INDEX_MENU_KEY, "蚂蚁帮帮");
	obj = redDot2Utils.findByTag(KEY);
	if (obj == null) {
	    obj = new NewRedDotEntity(KEY, 1);
	    redDot2Utils.add(obj);
	}
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int current_page) {
	// Starts the selected page's animations and stops those of its neighbours. For example,
	// selecting index 2 starts page 3 and stops pages 2 and 4. factory is set only in the welcome
	// branch of onCreate.
	switch (current_page) {
	case 0:
	    ((WelcomePage1Fragment) factory.getFragment(0)).startAnimations();
	    ((WelcomePage2Fragment) factory.getFragment(1)).stopAnimations();
	    break;
	case 1:
	    ((WelcomePage1Fragment) factory.getFragment(0)).stopAnimations();
	    ((WelcomePage2Fragment) factory.getFragment(1)).startAnimations();
	    ((WelcomePage3Fragment) factory.getFragment(2)).stopAnimations();
	    break;
	case 2:
	    ((WelcomePage2Fragment) factory.getFragment(1)).stopAnimations();
	    ((WelcomePage3Fragment) factory.getFragment(2)).startAnimations();
	    ((WelcomePage4Fragment) factory.getFragment(3)).stopAnimations();
	    break;
	case 3:
	    ((WelcomePage3Fragment) factory.getFragment(2)).stopAnimations();
	    ((WelcomePage4Fragment) factory.getFragment(3)).startAnimations();
	    ((WelcomePage5Fragment) factory.getFragment(4)).stopAnimations();
	    break;
	case 4:
	    ((WelcomePage4Fragment) factory.getFragment(3)).stopAnimations();
	    ((WelcomePage5Fragment) factory.getFragment(4)).startAnimations();
	    break;
	default:
	    break;
	}
    }
    
    /**
     * Opens the city picker with flag false.
     */
    private void toCityActivity(String text){
	toCityActivity(text, false);
    }
    
    public void toCityActivity(String text, boolean flag){
	if(isToCity){
	    return;
	}
	isToCity = true;
	
	// Finishes this screen, shows the message, then opens CitySelectActivity with the given flag.
	finish();
	CommonUtils.showToast(this, text);
	CitySelectActivity.actionStart(self, flag);
    }

    /**
     * Saves the current version code so the welcome pager is not shown again, optionally switches
     * the exit to the registration path, then runs the normal splash and city flow.
     */
    public void goOpen(boolean is_city_error) {
    	SharedPreferences.Editor editor = sprefs.edit();
    	editor.putInt("my_app_version", app_version);
    	editor.commit();
    	if(is_city_error){
    		toRegister = true;
    		openGoTo = new OpenGoTo() {
	    	    public void goTo() {
	    	    	if(isGoTo){
	    		    return;
	    		}
	    		isGoTo = true;
	    		doRegister();
	    	    }
	    	};
    	}
    	getCity();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Any returning result, whatever its request or result code, closes this screen and opens
	// MainActivity.
	finish();
	CommonUtils.startActivityByClass(this, MainActivity.class);
    }
    
    @Override
    public void success() {
	// 停止检查
	if(getCityChecker.isChecking){
	    getCityChecker.stop();
	}
		
	BDLocation location = myApplication.getLocation();
	String city = location.getCity();
	// 未获取到城市
	if(CommonUtils.isEmpty(city)){
	    // An empty city name goes straight to the picker without a server request.
	    toCityActivity("城市获取失败！请手动选择您要进入的城市！", true);
	    return;
	}
	
	// 获取经纬度
	double latitude = location.getLatitude();
	double longitude = location.getLongitude();
	// 根据城市和经纬度获取城市信息
	String url = "/base/get_city?city=" + URLEncoder.encode(city)
	+ "&latitude=" + latitude + "&longitude=" + longitude;
	getJSON(url, new JsonCallback() {
	    public void jsonLoaded(JSONObject data) {
		JSONObject json_data = CommonUtils.getJsonObjectSafe(data, "data");
		// Only status 1 counts as a resolved city; any other status falls through to the picker.
		if (CommonUtils.getIntSafe(data, "status") == 1) {
		    CityEntity cityEntity = new CityEntity(json_data);
		    // The fetched city overwrites preferences only when the cache is incomplete. A
		    // complete earlier choice is kept, although MainActivity still opens with the fetched
		    // city.
		    if(CommonUtils.isEmpty(cityCode) 
			    || CommonUtils.isEmpty(cityName) 
			    || CommonUtils.isEmpty(lastCity) 
			    || cityIsFree == 0){
			// 存储本次获取的城市
			SharedPreferences.Editor editor = sprefs.edit();
			editor.putString("my_city_code", cityEntity.getCityCode());
			editor.putString("my_city_name", cityEntity.getCityName());
			editor.putInt("my_city_is_free", cityEntity.getCityIsFree());
			editor.putString("last_city", cityEntity.getCityName());
			editor.commit();
		    }
		    
		    // 进入首页
		    if(toRegister){
			openGoTo.goTo();
			return;
		    }
		    MainActivity.actionStart(OpenActivity.this, cityEntity.getCityName(), cityEntity.getCityCode(), cityEntity.getCityIsFree());
		} else {
		    toCityActivity("请选择您要进入的城市！", true);
		}
	    };
	}, false);
    }

    @Override
    public void error() {
	if(getCityChecker.isChecking){
	    getCityChecker.stop();
	}
	// 进入 MainActivity
	if(CommonUtils.isEmpty(cityCode) 
		|| CommonUtils.isEmpty(cityName) 
		|| CommonUtils.isEmpty(lastCity) 
		|| cityIsFree == 0){
	    toCityActivity("请选择您要进入的城市！", true);
	}else if(toRegister){
	    openGoTo.goTo();
	}else{
	    MainActivity.actionStart(this, cityName, cityCode, cityIsFree);
	}
    }

}
