/*
 * Tests cover the settings list, the update check on the about screen, and inviting friends from
 * the me page. The cache test writes a file under external storage for the clear action to remove.
 * The update test first checks with the default seed, then resets the backend with a seed offering
 * a newer version. The invite test registers two accounts, the second with the first's member id
 * as inviter.
 */
package com.cydavio.student.ui;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.member.InviteFriendListActivity;
import com.cydavio.student.ui.member.MyAboutActivity;
import com.cydavio.student.util.CommonUtils;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J33 settings, about and the update check; inviting friends from the me page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsInviteTest {

	@Before
	public void setUp() {
		TestBackend.reset();
	}

	@Test
	public void settingsTurnNotificationsOffAndClearTheCache() throws Exception {
		// A 2048-byte image file is placed in the image cache folder, so clearing has something to
		// delete.
		File cache = new File(CommonUtils.getExternalStorageDir() + "/.school51/ImgCahe/a.jpg");
		cache.getParentFile().mkdirs();
		Files.write(cache.toPath(), new byte[2048]);
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = (ListView) set.findViewById(R.id.list_view);
		// Row 0 toggles notifications. The read defaults to true, so the assertion passes only if
		// false was written.
		list.performItemClick(null, 0, 0);
		assertFalse(set.sprefs.getBoolean("setting_notification", true));
		// Row 1 asks before clearing the cache. Confirming deletes the file.
		list.performItemClick(null, 1, 1);
		confirm();
		assertFalse(cache.exists());
	}

	@Test
	public void updateCheckRefusesAnApkNotSignedLikeThisApp() throws Exception {
		MyAboutActivity about = Robolectric.buildActivity(MyAboutActivity.class).setup().get();
		tap(about, R.id.bt_update);
		// With the default seed, the check reports that this is already the latest version.
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("最新版本"));
		// the server now offers version 99
		JSONObject seed = TestBackend.seed();
		seed.getJSONObject("update").put("version", 99).put("content", "修复问题").put("download", "http://api.campus.example/download/app.apk");
		TestBackend.reset(seed);
		// Resetting the dialog record makes the next wait see the new offer dialog, not the
		// earlier one.
		ShadowDialog.reset();
		tap(about, R.id.bt_update);
		await(() -> ShadowDialog.getLatestDialog() != null);
		// Accepting the offer downloads the file. The test waits for a message containing "校验失败",
		// checks that no apk is left, and checks that no screen was started.
		confirm();
		File apk = new File(CommonUtils.getExternalStorageDir() + "/.studentapp/app.apk");
		await(() -> {
			TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
			return message != null && message.getText().toString().contains("校验失败");
		});
		assertFalse(apk.exists());
		assertTrue(shadowOf(about).peekNextStartedActivity() == null);
	}

	@Test
	public void invitedFriendShowsInMyInvitations() throws Exception {
		// register returns the new member id. The second registration passes it as the inviter.
		int me = register("13900006666", "secret6", "");
		register("13900007777", "secret7", String.valueOf(me));
		TestBackend.login(RuntimeEnvironment.getApplication(), "13900006666", "secret6");
		MainActivity main = openMe();
		tapText(main.findViewById(R.id.my_more_menu), "邀请好友");
		InviteFriendActivity invite = next(main);
		// The invite screen shows the user's own member id as the code.
		assertEquals(String.valueOf(me), text(invite, R.id.invite_id_tv));
		tap(invite, R.id.invite_list_tv);
		InviteFriendListActivity list = next(invite);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2); // header and footer rows besides the friend
		// Position 1 is the friend, because the list has a header row at position 0.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("同学7777", ((TextView) row.findViewById(R.id.nike_name_tv)).getText().toString());
	}
}
