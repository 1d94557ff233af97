/*
 * Tests cover the share panel on a topic and a share sent to a friend that arrives in the friend's
 * message dialog. They also cover push token registration and opening the screen a tapped push
 * names. The share and push libraries are observed through test hooks, OnekeyShare.lastShown and
 * Platform.setTestUser. The backend's stored tokens are read through BackendServer.token.
 */
package com.cydavio.student.ui;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.member.MyMessageDialogActivity;
import com.cydavio.student.ui.topic.ShowTopicActivity;
import com.cydavio.student.util.ShareData;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** J34 share (the ShareSDK panel, a share sent to a friend as a station message) and J35 push (register, open). */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPushSocialTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
	}

	@Test
	public void sharesATopicThroughTheSharePanel() throws Exception {
		loginAs("13800000001");
		ShowTopicActivity topic = Robolectric.buildActivity(ShowTopicActivity.class, new Intent().putExtra("topic_id", 2)).setup().get();
		await(() -> find(topic.findViewById(R.id.scrool_view), "图书馆占座太难了") != null);
		// The previous panel object is kept so the wait can detect a newly shown panel by
		// identity.
		final Object before = OnekeyShare.lastShown();
		// The operating icon opens the menu that holds the share entry.
		tap(topic, R.id.operating_icon_button);
		tap(topic, R.id.more_share_rl);
		await(() -> OnekeyShare.lastShown() != before);
		assertEquals("校园话题", OnekeyShare.lastShown().get("title"));
		assertTrue(((String) OnekeyShare.lastShown().get("text")).startsWith("图书馆占座太难了"));
	}

	@Test
	public void aShareSentToAFriendShowsInTheirDialog() throws Exception {
		// Logging in as user 2 first gives its session. User 1 then adds user 2 and user 2 agrees,
		// so they are friends. User 1, logged in last, does the share.
		String sid2 = loginAs("13800000002");
		post("/member_friends/add_friend?to_member_id=2&sid=" + loginAs("13800000001"), "remark_name", "");
		post("/member_friends/agree_friend?sid=" + sid2, "member_id", "1");
		ShareData data = new ShareData();
		data.setTitle("超市饮料促销员");
		data.setText("薪资120元/天，快来报名吧！");
		data.setUrl("http://nwap.example/parttime/detail?id=1");
		// The share content travels to the share screen in the "share_entity" extra.
		AppShareActivity share = Robolectric.buildActivity(AppShareActivity.class, new Intent().putExtra("share_entity", data)).setup().get();
		ListView friends = (ListView) share.findViewById(R.id.lv_friend_at);
		await(() -> row(friends, "小红") != null);
		clickRow(friends, "小红");
		type(share, R.id.share_comment_et, "这个兼职适合你");
		tap(share, R.id.send_bt);
		// The share screen finishes once the message is sent.
		await(share::isFinishing);

		loginAs("13800000002");
		// The recipient opens a dialog with user 1. The shared job's title appears there as a
		// message row.
		MyMessageDialogActivity dialog = Robolectric.buildActivity(MyMessageDialogActivity.class, new Intent()
				.putExtra("receiver_type", 20).putExtra("receiver_user_id", 1).putExtra("receiver_user_name", "小明同学")).setup().get();
		await(() -> row((ListView) dialog.findViewById(R.id.list_view), "超市饮料促销员") != null);
	}

	@Test
	public void theMePageRegistersThePushTokenWithTheServer() throws Exception {
		loginAs("13800000001");
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 4)).setup();
		// The token is sent once the me page opens. The server's copy must match the one stored in
		// "my_token".
		await(() -> !BackendServer.token(1).isEmpty());
		assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("school51", 0).getString("my_token", ""), BackendServer.token(1));
	}

	@Test
	public void aTappedPushOpensTheScreenItNames() throws Exception {
		// The custom content names the screen to open and its typed fields. The id field's val of
		// 2 arrives as the int extra "id".
		Intent push = new Intent().putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT,
				"{\"open_activity\":\"ShowMemberActivity\",\"data\":{\"id\":{\"type\":2,\"val\":2},\"nike_name\":{\"type\":1,\"val\":\"小红\"}}}");
		PushOpenActivity open = Robolectric.buildActivity(PushOpenActivity.class, push).setup().get();
		await(open::isFinishing);
		// The member screen comes first from the started-activity queue, with id 2.
		Intent member = shadowOf(open).getNextStartedActivity();
		assertEquals(ShowMemberActivity.class.getName(), member.getComponent().getClassName());
		assertEquals(2, member.getIntExtra("id", 0));
		// the home screen was started first, underneath it
		assertEquals(MainActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
	}
}
