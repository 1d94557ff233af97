/*
 * Receives the outcome of a location request made for sign-in. On error it shows a retry toast and
 * sends nothing. On success it reads the latitude and longitude from the application's stored
 * location and sends them, with the row's parttime_id, to the sign-in endpoint, and SignInCallback
 * handles the reply.
 */
package com.cydavio.student.adapter;

import com.cydavio.student.LocationCallback;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.CommonUtils;

class SignInLocationCallback implements LocationCallback {
	final SignInConfirmListener parent;
	private final TempEntity temp;
	SignInLocationCallback(SignInConfirmListener parent, TempEntity temp) {
		this.parent = parent;
		this.temp = temp;
	}
	
	@Override
	public void error() {
		CommonUtils.showToast(parent.adapter.activity, "抱歉，您的坐标获取失败，请稍后重试签到！");
	}
	
	@Override
	public void success() {
		double lat = parent.adapter.activity.myApplication.getLocation().getLatitude();
		double lon = parent.adapter.activity.myApplication.getLocation().getLongitude();
		parent.adapter.activity.getJSON("/parttime/parttime_sign?parttime_id="+temp.getInfo("parttime_id")
				+"&latitude="+lat+"&longitude="+lon,
				new SignInCallback(this));
		}
}
