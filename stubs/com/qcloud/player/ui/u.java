// Stand-in for the qcloud video player's full-screen listener type (name as the app imports it).
package com.qcloud.player.ui;

public interface u {
	void onToggleFullscreen(boolean isFullscreen);
}
