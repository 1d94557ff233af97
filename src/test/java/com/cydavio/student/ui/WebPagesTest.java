/*
 * Drives the member-card and menu web pages under Robolectric against a backend that TestBackend
 * rebuilds before each test. The first test seeds a VIP flag and checks that only the VIP member
 * reaches the card page. It then calls the page's "android" JavaScript interface the way the page
 * scripts would, and follows the screens those calls start. The second test drops the server
 * session after login and expects the menu page to show its no-login view and start the login
 * screen.
 */
package com.cydavio.student.ui;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.entity.WebEntity;
import com.cydavio.student.ui.member.SetCardHeaderActivity;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J38: the menu pages: the VIP-only member card (the JS bridge) and what its scripts call, the login check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class WebPagesTest {

	@Before
	public void setUp() {
		TestBackend.reset();
	}

	@Test
	public void onlyAVipMemberOpensTheMemberCardWhosePageUploadsAnImageAndOpensWhatItsScriptsAsk() throws Exception {
		JSONObject seed = TestBackend.seed();
		// The seed is changed before reset(seed), so the VIP flag is in the backend data from the
		// start; only the first member gets it, and the second login stays plain.
		seed.getJSONArray("members").getJSONObject(0).put("vip_level", 1); // 小明同学 (13800000001) is a VIP member, 小红 is not
		TestBackend.reset(seed);
		loginAs("13800000002");
		MainActivity plain = openMe();
		assertEquals(View.GONE, plain.findViewById(R.id.user_is_vip).getVisibility());
		tap(plain, R.id.user_name); // the gate: no member card for a member without VIP
		// An empty queue after the tap shows that the gate started no screen for the non-VIP
		// member.
		assertNull(shadowOf(plain).peekNextStartedActivity());

		loginAs("13800000001");
		MainActivity main = openMe();
		tap(main, R.id.user_is_vip); // 我的会员卡
		WebViewActivity card = next(main);
		WebView web = (WebView) card.findViewById(R.id.webView);
		// The page loads its URL after the screen starts, so the test waits for a loaded URL
		// before reading it; the sid query parameter carries the session.
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://nwap.example/member_info/get_mycard?sid="));
		// The object registered under "android" is what the page's scripts call, so calling its
		// methods here acts as the page would.
		WebEntity page = (WebEntity) shadowOf(web).getJavascriptInterface("android");

		page.set_title("会员卡");
		assertEquals("会员卡", text(card, R.id.page_title));
		page.image_upload("card", "上传证件照");
		// image_upload starts the upload screen for a result; ask is kept so back() can hand the
		// upload's result to the card.
		Intent ask = started(card);
		ImageUploadActivity upload = open(ask);
		assertEquals("上传证件照", text(upload, R.id.page_title));
		tap(upload, R.id.upload_select_bt);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Gives the content resolver bytes for the picked uri, so the upload has something to
		// read.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
				new ByteArrayInputStream(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 }));
		// Answers the picker that the select button started, as if this photo had been chosen.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().setData(photo));
		tap(upload, R.id.operating_button); // 上传
		await(upload::isFinishing);
		back(card, ask, upload);
		// Once the result reaches the card, the card reports the uploaded address to the page by
		// loading a javascript: URL that calls image_upload_ok.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:image_upload_ok('http://api.campus.example/upload/"));

		page.upload();
		assertEquals(SetCardHeaderActivity.class.getName(), started(card).getComponent().getClassName());
		// toad takes an "app:parttime:<id>" target; here id 3 must arrive as the int extra "id" of
		// the job screen.
		page.toad("app:parttime:3", "超市饮料促销员");
		Intent job = started(card);
		assertEquals(ShowParttimeActivity.class.getName(), job.getComponent().getClassName());
		assertEquals(3, job.getIntExtra("id", 0));
	}

	@Test
	public void aMenuPageAsksForLoginOnceTheLoginHasLapsed() throws Exception {
		loginAs("13800000001");
		MainActivity main = openMe();
		// reset() without a seed makes the server forget the session that loginAs created, while
		// the app still holds its sid.
		TestBackend.reset(); // the server forgets the login
		tap(main, R.id.my_credit_rl); // 信用度
		WebViewActivity page = next(main);
		await(() -> page.findViewById(R.id.no_login_rl).isShown());
		assertEquals(LoginActivity.class.getName(), started(page).getComponent().getClassName());
	}
}
