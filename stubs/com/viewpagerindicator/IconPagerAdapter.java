// Stand-in for viewpagerindicator's IconPagerAdapter (the served apklib does not compile against android-all):
// a pager adapter that names an icon per page (0 for none) for TabPageIndicator.
package com.viewpagerindicator;

public interface IconPagerAdapter {

	int getIconResId(int index);

	int getCount();
}
