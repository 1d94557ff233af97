package com.cydavio.student.util;

/**
 * 轮播的一拍：页面还在时让 BannerHandler 翻页（翻页后它再排下一拍）。
 */
class BannerTask implements Runnable {

	final AdBannerView banner;

	BannerTask(AdBannerView banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		if (!banner.activity.isFinishing() && banner.pager.getWindowToken() != null) {
			banner.handler.sendEmptyMessage(0);
		}
	}
}
