// Stand-in for the qcloud video player's logger type (name as the app imports it).
package com.qcloud.player.a;

public interface b {
	void a(String message);
}
