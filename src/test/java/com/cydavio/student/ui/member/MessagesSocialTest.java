/*
 * Checks private messaging and the message tab, with the backend reset before each test. A message
 * sent from a member's profile screen must appear in the sender's dialog. After logging in as the
 * other member, it must also appear in the conversation opened from the message tab. A system
 * conversation opens to its welcome text, and a conversation deleted from its swipe menu stays
 * absent when the message tab is built again. conversation holds the shared path from the message
 * tab to a dialog's list.
 */
package com.cydavio.student.ui.member;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.ShowMemberActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J26: private dialogs and the message tab. */
@RunWith(RobolectricTestRunner.class)
public class MessagesSocialTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
	}

	@Test
	public void aMessageSentShowsInBothUsersDialogs() throws Exception {
		// Member 2 logs in first so its sid is kept. The inner loginAs then switches to member 1,
		// who sends the request, and member 2 agrees, so the two are friends before messaging.
		String sid2 = loginAs("13800000002");
		post("/member_friends/add_friend?to_member_id=2&sid=" + loginAs("13800000001"), "remark_name", "");
		post("/member_friends/agree_friend?sid=" + sid2, "member_id", "1");

		ShowMemberActivity member = Robolectric.buildActivity(ShowMemberActivity.class,
				new Intent().putExtra("id", 2).putExtra("nike_name", "小红")).setup().get();
		// The send button is looked up only after it exists, since the profile screen fills in
		// after loading.
		await(() -> member.findViewById(R.id.send_message_ll) != null);
		tap(member, R.id.send_message_ll);
		MyMessageDialogActivity dialog = next(member);
		type(dialog, R.id.send_text_tv, "明天一起去面试吗？");
		tap(dialog, R.id.send_text_bt);
		ListView mine = (ListView) dialog.findViewById(R.id.list_view);
		await(() -> row(mine, "明天一起去面试吗？") != null);

		// Logging in again changes the stored session, so the message tab built next belongs to
		// member 2.
		loginAs("13800000002");
		ListView theirs = conversation("明天一起去面试吗？");
		await(() -> row(theirs, "明天一起去面试吗？") != null);
	}

	@Test
	public void systemMessagesOpenInTheirDialog() throws Exception {
		loginAs("13800000001");
		ListView system = conversation("欢迎使用校园兼职");
		await(() -> row(system, "完善资料可以更快被录取") != null);
	}

	/** Taps the message tab's row that shows text; returns the list of the dialog it opens. */
	private static ListView conversation(String text) throws Exception {
		// menu_num 2 opens MainActivity on the message tab; currentPage is that tab's fragment,
		// and its view holds the list.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 2)).setup().get();
		ListView chats = (ListView) main.currentPage.getView().findViewById(R.id.list_view);
		// Rows load asynchronously, so the row must exist before it can be clicked.
		await(() -> row(chats, text) != null);
		clickRow(chats, text);
		MyMessageDialogActivity dialog = next(main);
		return (ListView) dialog.findViewById(R.id.list_view);
	}

	@Test
	public void aConversationDeletedFromItsSwipeMenuStaysGone() throws Exception {
		loginAs("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 2)).setup().get();
		ListView chats = (ListView) main.currentPage.getView().findViewById(R.id.list_view);
		await(() -> row(chats, "欢迎使用校园兼职") != null);
		View swipe = row(chats, "欢迎使用校园兼职");
		// Climbs from the text's view up to its enclosing swipe layout, because the delete menu is
		// searched for inside that layout.
		while (swipe.getId() != R.id.swipe) {
			swipe = (View) swipe.getParent();
		}
		swipe.findViewById(R.id.ll_menu).performClick();
		await(() -> row(chats, "欢迎使用校园兼职") == null);

		// A fresh MainActivity loads the list again from the backend, so the row's absence here
		// shows the deletion was stored, not only removed from the old adapter.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 2)).setup().get();
		ListView reloaded = (ListView) again.currentPage.getView().findViewById(R.id.list_view);
		// Waiting for another row proves the reloaded list is filled before the deleted row is
		// checked for absence.
		await(() -> row(reloaded, "企业邀请") != null);
		assertNull(row(reloaded, "欢迎使用校园兼职"));
	}
}
