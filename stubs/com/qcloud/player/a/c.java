// Stand-in for the qcloud video player's logger that writes to the Android log (name as the app
// imports it).
package com.qcloud.player.a;

import android.util.Log;

public class c implements b {
	@Override
	public void a(String message) {
		Log.d("QCloudPlayer", message);
	}
}
