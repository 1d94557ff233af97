package com.cydavio.im.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J37: the IM login is a public call (nothing in the app calls it); here the IM server can't be reached, and the app logs that. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

	@Test
	public void aLoginThatCannotConnectIsLogged() {
		LoginManager.login("member1");
		shadowOf(Looper.getMainLooper()).idle();
		List<String> said = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LoginManager.domain)) {
			said.add(item.msg);
		}
		assertEquals("[连接状态失败]", said.toString());
	}
}
