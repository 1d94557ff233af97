// Stand-in for a qcloud video player key listener type (name as the app imports it).
package com.qcloud.player.ui;

import android.view.KeyEvent;

public interface p {
	boolean onKeyLongPress(int keyCode, KeyEvent event);
}
