/*
 * Checks LoginChecker.checkLogin on a BaseActivity, first logged out and then logged in. Logged
 * out, it must call onError. Logged in, it must call onSuccess with a map holding member_id, the
 * userInfo JSON and vip_level as an Integer.
 */
package com.cydavio.student.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydavio.student.Screens;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens that need a member ask LoginChecker: logged out they hear onError, logged in they get the member data. */
@RunWith(RobolectricTestRunner.class)
public class LoginCheckerTest {

	/**
	 * Holds what the last callback reported: the map, the string error, or null while no answer
	 * has come yet.
	 */
	private final Object[] heard = new Object[1];

	private LoginCallback callback() {
		// Cleared for each new callback, so the await that follows waits for this check's answer
		// and not for the one before.
		heard[0] = null;
		return new LoginCallback() {
			public void onSuccess(Map map) {
				heard[0] = map;
			}

			public void onError() {
				heard[0] = "error";
			}

			public void onCancel() {
			}
		};
	}

	@Test
	public void theCheckHandsOverTheMemberOnlyWhenLoggedIn() throws Exception {
		TestBackend.reset();
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		a.setNoLogin(false);
		new LoginChecker().checkLogin(callback(), a);
		Screens.await(() -> heard[0] != null);
		assertEquals("error", heard[0]);

		Screens.loginAs("13800000001");
		new LoginChecker().checkLogin(callback(), a);
		Screens.await(() -> heard[0] != null);
		Map map = (Map) heard[0];
		// member_id in the map is the string 1, while the same id is also read back from the
		// userInfo JSON.
		assertEquals("1", map.get("member_id"));
		assertEquals("1", CommonUtils.getStringSafe((JSONObject) map.get("userInfo"), "member_id"));
		assertTrue(map.get("vip_level") instanceof Integer);
	}
}
