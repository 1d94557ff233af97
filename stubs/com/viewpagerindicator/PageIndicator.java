// Stand-in for viewpagerindicator's PageIndicator (the served apklib does not compile against android-all): an
// indicator that follows a ViewPager and passes the pager's page changes on to a listener.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {

	void setViewPager(ViewPager view);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
