package com.cydavio.student.util;

/**
 * One beat of the banner: while the screen lives, BannerHandler turns the page (and then queues
 * the next beat).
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
