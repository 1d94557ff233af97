// Stand-in for the qcloud video player's event listener type (name as the app imports it).
package com.qcloud.player;

public interface a_2 {
	int EVENT_PLAY_START = 1;
	int EVENT_PLAY_ERROR = 2;

	void onEvent(int event, String desp, VideoInfo videoData);
}
