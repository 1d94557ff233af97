/*
 * Exercises the profile editors for a member who is registered and logged in fresh before each
 * test, so every test starts from default profile data. me builds MainActivity on the me tab and
 * waits for the logged-in view. profile reads the member's stored profile straight from the
 * backend, which lets tests check what the screens saved. Editors started for a result are opened
 * from their recorded intent, and their results are returned with back. Where the test builds a
 * result itself, as for gallery and crop, it uses receiveResult. The tests cover nickname and
 * logout, birthday, hometown, high school, displayed codes, avatar, hobby tags, certification and
 * password.
 */
package com.cydavio.student.ui.member;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.HobbyActivity;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.SelectBirthdayActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J14–J18: the me page, editing the profile, avatars, tags, certification and the login password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
		// A newly registered number gives a member with no edits, whose default nickname the first
		// test checks.
		register("13900005555", "secret5", "");
		TestBackend.login(RuntimeEnvironment.getApplication(), "13900005555", "secret5");
	}

	/**
	 * Returns the controller rather than the activity so a test can drive lifecycle changes later.
	 */
	private ActivityController<MainActivity> me() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 4)).setup();
		// Waiting until the login info is visible shows the page has loaded the logged-in member.
		await(() -> c.get().findViewById(R.id.user_login_info).getVisibility() == View.VISIBLE);
		return c;
	}

	private JSONObject profile() throws Exception {
		// Reads the sid currently in shared preferences, so it follows any later login.
		return post("/member_info/get_selfuserinfo?sid=" + RuntimeEnvironment.getApplication().getSharedPreferences("school51", 0).getString("my_sid", ""))
				.getJSONObject("data");
	}

	@Test
	public void editedNicknameShowsOnTheMePage() throws Exception {
		ActivityController<MainActivity> c = me();
		MainActivity main = c.get();
		assertEquals("同学5555", text(main, R.id.user_name));
		tap(main, R.id.me_message);
		MyMessageActivity msg = next(main);
		// The message screen immediately starts another screen with menu_num 2, which is the
		// message tab.
		assertEquals(2, shadowOf(msg).getNextStartedActivity().getIntExtra("menu_num", -1));
		tap(main, R.id.right_menu_edit);
		EditInfoActivity edit = next(main);
		((ListView) edit.findViewById(R.id.edit_info_lv)).performItemClick(null, 2, 2);
		Intent request = started(edit);
		EditInfoTextActivity nick = open(request);
		assertEquals("同学5555", text(nick, R.id.info_data_et));
		type(nick, R.id.info_data_et, "小李");
		tap(nick, R.id.operating_button);
		await(() -> nick.isFinishing());
		back(edit, request, nick);
		// items backs the list rows, so the editor's result has updated the in-memory entry.
		assertEquals("小李", edit.items.get(2).getInfoData());
		edit.finish();
		// Running the lifecycle through stop and resume must make the me page show the new
		// nickname.
		c.pause().stop().restart().start().resume();
		await(() -> "小李".equals(text(main, R.id.user_name)));
		tapText(main.findViewById(R.id.my_more_menu), "退出登录");
		confirm();
		// After logout the stored sid is empty; the "?" default tells a missing key apart from an
		// empty value.
		assertEquals("", main.getSharedPreferences("school51", 0).getString("my_sid", "?"));
	}

	@Test
	public void birthdayIsPickedOnceAndThenLocked() throws Exception {
		// MeEntity is built from the live profile, so the editors start from backend data.
		Intent i = new Intent().putExtra("me_entity", new com.cydavio.student.entity.MeEntity(profile()));
		EditInfoBaseActivity base = Robolectric.buildActivity(EditInfoBaseActivity.class, i).setup().get();
		ListView list = (ListView) base.findViewById(R.id.edit_info_lv);
		list.performItemClick(null, 6, 6);
		// The request is only peeked, so next can still take the same intent to open the picker.
		Intent request = shadowOf(base).peekNextStartedActivityForResult().intent;
		SelectBirthdayActivity pick = next(base);
		// Tapping OK before anything is chosen must keep the picker open.
		tap(pick, R.id.operating_button);
		assertTrue(!pick.isFinishing());
		((RadioGroup) pick.findViewById(R.id.birthday_type_rg)).check(R.id.birthday_lunar_rb);
		((Spinner) pick.findViewById(R.id.birthday_month_sp)).setSelection(17); // 闰5月
		((Spinner) pick.findViewById(R.id.birthday_day_sp)).setSelection(20);
		tap(pick, R.id.operating_button);
		assertTrue(pick.isFinishing());
		// The picker's own result code and data are delivered to base against a copy of the
		// request.
		shadowOf(base).receiveResult(new Intent(request).putExtra("x", 0), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// A lunar leap month is shown as 闰5 followed by the day, so leap month 5 day 20 ends in
		// -闰5-20, and the backend stores birthday_day 20.
		await(() -> base.items.get(6).getInfoData().endsWith("-闰5-20"));
		assertEquals("20", profile().optString("birthday_day"));
		// A second tap on the birthday row must start nothing, because the birthday is locked once
		// set.
		list.performItemClick(null, 6, 6);
		assertTrue(shadowOf(base).peekNextStartedActivity() == null);
	}

	@Test
	public void hometownAndHighSchoolArePickedFromTheirLists() throws Exception {
		Intent i = new Intent().putExtra("me_entity", new com.cydavio.student.entity.MeEntity(profile()));
		EditInfoBaseActivity base = Robolectric.buildActivity(EditInfoBaseActivity.class, i).setup().get();
		((ListView) base.findViewById(R.id.edit_info_lv)).performItemClick(null, 7, 7);
		Intent request = started(base);
		com.cydavio.student.ui.SelectHometownActivity town = open(request);
		((ListView) town.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		((ListView) town.findViewById(R.id.listView2)).performItemClick(null, 0, 0);
		((ListView) town.findViewById(R.id.listView3)).performItemClick(null, 5, 5);
		tap(town, R.id.ok_bt);
		back(base, request, town);
		// The save is checked on the backend, since it happens after the result returns.
		await(() -> "110108".equals(profile().optString("m_area_code")));
		assertEquals("北京市-市辖区-海淀区", base.items.get(7).getInfoData());

		EditInfoSchoolActivity school = Robolectric.buildActivity(EditInfoSchoolActivity.class, i).setup().get();
		((ListView) school.findViewById(R.id.edit_info_lv)).performItemClick(null, 6, 6);
		request = started(school);
		com.cydavio.student.ui.SelectHighSchoolActivity high = open(request);
		type(high, R.id.hish_school_name_tv, "第一");
		tap(high, R.id.hish_school_bt);
		ListView found = (ListView) high.findViewById(R.id.list_view);
		await(() -> found.getAdapter().getCount() > 2); // header and footer rows besides the school
		// Position 1 is the first school after the header row.
		found.performItemClick(null, 1, 1);
		back(school, request, high);
		await(() -> "北京市第一中学".equals(profile().optString("middle_school_name")));
	}

	@Test
	public void theEditorsShowAnyHometownAndTheHealthCertificateByName() throws Exception {
		String sid = "?sid=" + RuntimeEnvironment.getApplication().getSharedPreferences("school51", 0).getString("my_sid", "");
		// Key and value are pipe-separated lists set in one call: province 33, city 3301, area
		// 330106.
		post("/member_info/set_keyvaluserinfo" + sid, "key", "m_province_code|m_city_code|m_area_code", "val", "33|3301|330106");
		post("/member_info/set_keyvaluserinfo" + sid, "key", "is_health_certificate", "val", "1");
		Intent i = new Intent().putExtra("me_entity", new com.cydavio.student.entity.MeEntity(profile()));
		EditInfoBaseActivity base = Robolectric.buildActivity(EditInfoBaseActivity.class, i).setup().get();
		// A hometown the picker never chose must still be shown by name, joined here without
		// separators.
		assertEquals("浙江省杭州市西湖区", base.items.get(7).getInfoData());
		EditInfoParttimeActivity parttime = Robolectric.buildActivity(EditInfoParttimeActivity.class, i).setup().get();
		// is_health_certificate 1 must be shown as 有 in the part-time editor.
		assertEquals("有", parttime.items.get(2).getInfoData());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void uploadsACroppedAvatarThatBecomesTheHeadImage() throws Exception {
		// visible() attaches the window so the grid can receive the touch below.
		AvatarSetActivity avatar = Robolectric.buildActivity(AvatarSetActivity.class, new Intent().putExtra("back_code", 1)).setup().visible().get();
		android.view.ViewGroup grid = (android.view.ViewGroup) avatar.findViewById(R.id.vgv);
		await(() -> grid.getChildCount() == 1);
		// The grid starts with one cell; the touch at 10,10 lands in it and opens the photo source
		// dialog.
		touch(grid, 10, 10);
		tapInDialog("从相册中选取");
		Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
		// -1 is RESULT_OK; the gallery returns a content uri, and the screen then asks for a crop,
		// whose result carries a 32 by 32 bitmap.
		shadowOf(avatar).receiveResult(pick, -1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(avatar).getNextStartedActivityForResult().intent;
		shadowOf(avatar).receiveResult(crop, -1, new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
		// A second grid cell shows the cropped image was added.
		assertEquals(2, grid.getChildCount());
		tap(avatar, R.id.operating_button);
		await(() -> avatar.isFinishing());
		// An avatar path containing /upload/ shows the upload reached the backend.
		assertTrue(profile().getString("avatar").contains("/upload/"));
	}

	@Test
	public void addsAndDeletesHobbyTags() throws Exception {
		HobbyActivity hobby = Robolectric.buildActivity(HobbyActivity.class).setup().get();
		// The visible empty-tag label means the member has no tags yet.
		await(() -> hobby.findViewById(R.id.tv_empty_tag).getVisibility() == View.VISIBLE);
		type(hobby, R.id.et_add, "羽毛球");
		tap(hobby, R.id.ll_add);
		android.widget.GridView grid = (android.widget.GridView) hobby.findViewById(R.id.gv_hobby);
		await(() -> grid.getAdapter().getCount() == 1);
		// Clicking the tag that was added must remove it again.
		grid.getAdapter().getView(0, null, grid).performClick();
		await(() -> grid.getAdapter().getCount() == 0);
		awaitTap(hobby, "篮球"); // a hot (system) tag
		await(() -> grid.getAdapter().getCount() == 1);
	}

	@Test
	public void certificationPhotoPutsTheMemberUnderReview() throws Exception {
		CertificationActivity cert = Robolectric.buildActivity(CertificationActivity.class).setup().get();
		tap(cert, R.id.certification_go_iv);
		Intent request = started(cert);
		CertificationGoActivity go = open(request);
		tap(go, R.id.operating_button);
		// A small JPEG is written to external storage so the file uri returned as the gallery
		// result points to a real image.
		File photo = new File(Environment.getExternalStorageDirectory(), "id.jpg");
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
		tap(go, R.id.certification_img_iv);
		tapInDialog("从相册中选取");
		shadowOf(go).receiveResult(shadowOf(go).getNextStartedActivityForResult().intent, -1, new Intent().setData(Uri.fromFile(photo)));
		tap(go, R.id.operating_button);
		await(() -> go.isFinishing());
		back(cert, request, go);
		// Delivering the result must also finish the certification screen.
		assertTrue(cert.isFinishing());
		// After submission the backend's hallmark must be 3.
		assertEquals(3, profile().getInt("hallmark"));
	}

	@Test
	public void changesTheLoginPassword() throws Exception {
		EditPasswordActivity pass = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
		type(pass, R.id.old_password_et, "wrong5");
		type(pass, R.id.password_et, "newpass5");
		type(pass, R.id.password_two_et, "newpass5");
		tap(pass, R.id.button_bt);
		// The wrong old password is refused with a toast and the screen stays open, so only the
		// old-password field needs retyping.
		await(() -> "原密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		type(pass, R.id.old_password_et, "secret5");
		tap(pass, R.id.button_bt);
		await(() -> pass.isFinishing());
		// Logging in with the new password checks that the change was stored.
		TestBackend.login(pass, "13900005555", "newpass5");
	}
}
