/*
 * Entry screen opened from a tapped XG push message. It shows the version label, waits one second
 * through a Handler, then starts MainActivity. If the clicked message carries custom JSON with an
 * "open_activity" name, that screen is opened on top before this one finishes. onDestroy removes
 * the pending runnable so a screen closed early launches nothing, and toOpenActivity turns the
 * message's "data" object into Intent extras.
 */
package com.cydavio.student.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.UpdateManager;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 推送消息打开启动器
 */
public class PushOpenActivity extends BaseActivity {

	/**
	 * 先进入MainActivity，再打开消息指定的Activity
	 */
	final void openActivity(){
		try {
			// MainActivity starts first, so the target screen is stacked over it and back returns
			// to the main screen.
			CommonUtils.startActivityByClass(PushOpenActivity.this, MainActivity.class);
			// 根据被点击的推送消息的自定义内容，打开对应的界面
			XGPushClickedResult click = XGPushManager.onActivityStarted(this);
			CommonUtils.logMessage("openActivity//result==" + click);
			// A null click result leaves only MainActivity open.
			if(click!=null){
				//自定义消息{"":""}
				String str = click.getCustomContent();
				CommonUtils.logMessage("str=" + str);
				if (!CommonUtils.isEmpty(str)) {
					JSONObject json = new JSONObject(str);
					CommonUtils.logMessage("json=" + json);
					//获取指定Activity打开
					String act = CommonUtils.getStringSafe(json, "open_activity");
					if(!CommonUtils.isEmpty(act)){
						if(act.equals("MainActivity")){
							// "MainActivity" is handled here with menu_num passed to actionStart,
							// instead of the generic component intent.
							MainActivity.actionStart(self,CommonUtils.getIntSafe(json, "menu_num"));
						}else{
							toOpenActivity(act, json);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any parse or launch failure is only logged; finish still runs, so this screen does
			// not stay open.
			CommonUtils.logException(e);
		}
		finish();
	}
	
	/**
	 * 按类名构造指定Activity的Intent，再把json中data的键值放入intent，然后跳转
	 */
	private void toOpenActivity(String activity,JSONObject json){
		CommonUtils.logMessage("open_activity==" + activity);
		// The value of open_activity must be a simple class name inside com.cydavio.student.ui.
		ComponentName componentName=new ComponentName("com.cydavio.student",
				"com.cydavio.student.ui." + activity);
		Intent mIntent = new Intent();
		mIntent.setComponent(componentName);
		//向指定Activity传递数据
		try {
			//读取data数据
			JSONObject data = new JSONObject(CommonUtils.getStringSafe(json, "data"));
			CommonUtils.logMessage("data==" + data);
			Iterator<String> keys = data.keys();
			while(keys.hasNext()){
				String key = keys.next();
				Object o = data.get(key);
				CommonUtils.logMessage("key==" + key + "///o==" + o);
				if(o instanceof JSONObject){
					JSONObject jj = (JSONObject)o;
					if(jj.getInt("type")==2){
						mIntent.putExtra(key, jj.getInt("val"));
					}else{
						mIntent.putExtra(key, jj.getString("val"));
					}
				}else{
					CommonUtils.logMessage("o格式有误！" + o);
				}
			}
		} catch (Exception e) {
			// A parse failure stops adding extras, but the activity still starts with the extras
			// set so far.
			CommonUtils.logException(e);
			CommonUtils.logMessage("data解析有误！" + CommonUtils.getStringSafe(json, "data"));
		}
		startActivity(mIntent);
	}
	
	private Handler mHandler;
	private Runnable runnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_default);
		String ver = UpdateManager.getVersionName(self);
		((TextView)findViewById(R.id.tv_version_name)).setText("V " + ver);
		mHandler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				openActivity();
			}
		};
		// The 1000 ms delay keeps the version screen visible before navigating.
		mHandler.postDelayed(runnable, 1000);
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}
}
