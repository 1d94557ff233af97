package com.cydavio.student.ui;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cydavio.student.MeScreen;
import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.entity.WebEntity;
import com.cydavio.student.ui.member.SetCardHeaderActivity;
import com.cydavio.student.util.CommonUtils;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J38: the member card page (a menu page with the JS bridge) and what its scripts call. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class WebPagesTest {

	@Before
	public void setUp() {
		TestBackend.reset();
	}

	@Test
	public void theMemberCardPageUploadsAnImageAndOpensWhatItsScriptsAsk() throws Exception {
		TestBackend.login(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		MainActivity main = MeScreen.open();
		CommonUtils.openWebView(main, 8); // 我的会员卡: the me page offers it to VIP members (no purchase here)
		WebViewActivity card = next(main);
		WebView web = (WebView) card.findViewById(R.id.webView);
		TestBackend.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://nwap.example/member_info/get_mycard?sid="));
		WebEntity page = (WebEntity) shadowOf(web).getJavascriptInterface("android");

		page.set_title("会员卡");
		assertEquals("会员卡", text(card, R.id.page_title));
		page.image_upload("card", "上传证件照");
		Intent ask = started(card);
		ImageUploadActivity upload = next(card);
		assertEquals("上传证件照", text(upload, R.id.page_title));
		tap(upload, R.id.upload_select_bt);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
				new ByteArrayInputStream(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 }));
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().setData(photo));
		tap(upload, R.id.operating_button); // 上传
		TestBackend.await(upload::isFinishing);
		back(card, ask, upload);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:image_upload_ok('http://api.campus.example/upload/"));

		page.upload();
		assertEquals(SetCardHeaderActivity.class.getName(), started(card).getComponent().getClassName());
		shadowOf(card).getNextStartedActivity();
		page.toad("app:parttime:3", "超市饮料促销员");
		assertEquals(ShowParttimeActivity.class.getName(), started(card).getComponent().getClassName());
		assertEquals(3, started(card).getIntExtra("id", 0));
	}

	@Test
	public void aMenuPageThatNeedsLoginAsksForIt() throws Exception {
		WebViewActivity card = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("type", 8)).setup().get();
		await(() -> card.findViewById(R.id.no_login_rl).isShown() && shadowOf(card).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), started(card).getComponent().getClassName());
	}
}
