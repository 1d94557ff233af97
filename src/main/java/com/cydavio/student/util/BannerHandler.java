/*
 * Handler that moves an AdBannerView's pager forward one page per message and then posts the next
 * BannerTask after 4000 ms.
 */
package com.cydavio.student.util;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {

	final AdBannerView banner;
	
	BannerHandler(AdBannerView b) {
		super();
		banner = b;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int current =  banner.pager.getCurrentItem() + 1;
		// The modulo wraps back to the first page: with 3 pages and item 2 showing, (2+1) % 3
		// gives 0.
		banner.pager.setCurrentItem(current % banner.pages.length());
		banner.handler.postDelayed(new BannerTask(banner), 4000);
	}
}
