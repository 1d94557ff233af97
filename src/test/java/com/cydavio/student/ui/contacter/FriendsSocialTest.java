/*
 * Exercises friend requests among the two seed members and one registered in a test, both through
 * the screens and, for quick setup, through post() on the backend. friendsShow builds a new
 * contacts-tab MainActivity on each call, so it shows what the backend now holds for the current
 * login. The tests check that an agreed request puts each member on the other's list, with the
 * remark name on the requester's side. They also check that refusing leaves no friends, that
 * deleting by long press or from a profile removes only that friend, and that the contacts search
 * works.
 */
package com.cydavio.student.ui.contacter;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.TestBackend;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.member.EditNoteActivity;
import com.cydavio.student.ui.member.MyMessageFriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27: friend requests, the friend lists and member profiles. */
@RunWith(RobolectricTestRunner.class)
public class FriendsSocialTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.reset();
	}

	/** The friend list of the contacts tab, once it shows a row with s. */
	private static ListView friendsShow(String s) throws Exception {
		// menu_num 5 opens the contacts tab; its list lives in the current page's fragment view.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 5)).setup().get();
		View page = main.currentPage.getView();
		// The list view may not exist until the page has loaded, hence the null check inside the
		// wait.
		await(() -> page.findViewById(R.id.list_view) != null && row((ListView) page.findViewById(R.id.list_view), s) != null);
		return (ListView) page.findViewById(R.id.list_view);
	}

	@Test
	public void anAgreedRequestShowsInBothFriendLists() throws Exception {
		loginAs("13800000001");
		ShowMemberActivity member = Robolectric.buildActivity(ShowMemberActivity.class,
				new Intent().putExtra("id", 2).putExtra("nike_name", "小红")).setup().get();
		await(() -> member.findViewById(R.id.add_friend_ll) != null);
		tap(member, R.id.add_friend_ll);
		EditNoteActivity note = next(member);
		// The typed note becomes the remark name under which the requester later sees the friend.
		type(note, R.id.note, "面试搭档");
		tap(note, R.id.operating_button);
		await(note::isFinishing);

		loginAs("13800000002");
		// menu_num 2 opens the message tab, where pending requests show as a 好友申请 row.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu_num", 2)).setup().get();
		ListView chats = (ListView) main.currentPage.getView().findViewById(R.id.list_view);
		await(() -> row(chats, "好友申请") != null);
		clickRow(chats, "好友申请");
		MyMessageFriendsActivity requests = next(main);
		ListView list = (ListView) requests.findViewById(R.id.list_view);
		await(() -> row(list, "小明同学") != null && list.findViewById(R.id.button_agree_bt).isShown());
		tap(requests, R.id.button_agree_bt);
		// The row staying while the agree button disappears shows that the list reloaded with the
		// request handled.
		await(() -> row(list, "小明同学") != null && !list.findViewById(R.id.button_agree_bt).isShown()); // the list reloads

		// The receiver sees the requester under the requester's nickname, while the requester sees
		// the remark name typed earlier.
		friendsShow("小明同学");
		loginAs("13800000001");
		friendsShow("面试搭档");
	}

	@Test
	public void aRefusedRequestMakesNoFriends() throws Exception {
		post("/member_friends/add_friend?to_member_id=2&sid=" + loginAs("13800000001"), "remark_name", "");
		loginAs("13800000002");
		MyMessageFriendsActivity requests = Robolectric.buildActivity(MyMessageFriendsActivity.class).setup().get();
		ListView list = (ListView) requests.findViewById(R.id.list_view);
		await(() -> row(list, "小明同学") != null && list.findViewById(R.id.button_refuse_bt).isShown());
		tap(requests, R.id.button_refuse_bt);
		await(() -> row(list, "小明同学") != null && !list.findViewById(R.id.button_refuse_bt).isShown()); // the list reloads
		// After the refusal, the backend's friend list for the receiver is empty and answers with
		// this info text.
		assertEquals("暂无相关数据", post("/member_friends/friend_list?sid=" + loginAs("13800000002")).getString("info"));
	}

	@Test
	public void aFriendDeletedByALongPressLeavesTheList() throws Exception {
		// The receiver's sid is kept first, so the receiver can agree after the requester's login
		// has sent the request.
		String sid2 = loginAs("13800000002");
		post("/member_friends/add_friend?to_member_id=2&sid=" + loginAs("13800000001"), "remark_name", "");
		post("/member_friends/agree_friend?sid=" + sid2, "member_id", "1");
		ListView friends = friendsShow("小红");
		View v = row(friends, "小红");
		// Climbs from the matched text view to the list's direct child, because getPositionForView
		// and the long-click listener work on row views.
		while (v.getParent() != friends) {
			v = (View) v.getParent();
		}
		// Calls the long-click listener directly, as a long press would, and then idles so its
		// dialog is shown.
		friends.getOnItemLongClickListener().onItemLongClick(friends, v, friends.getPositionForView(v), 0);
		idle();
		tapInDialog("删除好友");
		confirm();
		await(() -> row(friends, "小红") == null);
	}

	@Test
	public void aTapOnTheContactsTopPlateRowOpensNoMember() throws Exception {
		loginAs("13800000001");
		ContacterActivity contacts = Robolectric.buildActivity(ContacterActivity.class).setup().get();
		await(() -> contacts.findViewById(R.id.contacter_search_ll) != null);
		ListView list = (ListView) contacts.findViewById(R.id.contacter_listView);
		// Child 2 is the plate below the search row; a tap on it must start no member screen.
		list.performItemClick(list.getChildAt(2), 2, 0); // the plate below the search row
		idle();
		assertNull(shadowOf(contacts).getNextStartedActivity());
	}

	@Test
	public void aFriendDeletedOnTheirProfileLeavesTheListAndNoOther() throws Exception {
		String sid1 = loginAs("13800000001");
		int third = register("13800000009", "123456", "");
		post("/member_friends/add_friend?to_member_id=2&sid=" + sid1, "remark_name", "");
		post("/member_friends/agree_friend?sid=" + loginAs("13800000002"), "member_id", "1");
		post("/member_friends/add_friend?to_member_id=" + third + "&sid=" + sid1, "remark_name", "");
		post("/member_friends/agree_friend?sid=" + loginAs("13800000009"), "member_id", "1");
		loginAs("13800000001");
		ListView friends = friendsShow("小红");
		// Both friends are listed in an order the test does not fix, so their names are read from
		// the adapter instead of assumed.
		await(() -> rows(friends).getCount() == 2);
		String first = ((MemberEntity) rows(friends).getItem(0)).getNikeName();
		String second = ((MemberEntity) rows(friends).getItem(1)).getNikeName();
		MainActivity main = (MainActivity) friends.getContext();
		clickRow(friends, second);
		Intent request = started(main);
		ShowMemberActivity member = open(request);
		await(() -> member.findViewById(R.id.operating_icon_button).isShown());
		tap(member, R.id.operating_icon_button);
		// The profile's menu button opens a popup window, and its 删除好友 item starts the delete.
		tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除好友");
		confirm();
		await(member::isFinishing);
		// back() hands the profile's result to MainActivity, so the friend list refreshes before
		// the asserts.
		back(main, request, member);
		assertNull(row(friends, second));
		assertNotNull(row(friends, first));
	}

	@Test
	public void findsAFriendBySearchingTheContacts() throws Exception {
		String sid2 = loginAs("13800000002");
		post("/member_friends/add_friend?to_member_id=2&sid=" + loginAs("13800000001"), "remark_name", "");
		post("/member_friends/agree_friend?sid=" + sid2, "member_id", "1");
		ContacterActivity contacts = Robolectric.buildActivity(ContacterActivity.class).setup().get();
		await(() -> contacts.findViewById(R.id.contacter_search_ll) != null);
		tap(contacts, R.id.contacter_search_ll);
		SearchContacterActivity search = next(contacts);
		type(search, R.id.et_search_person, "小");
		tap(search, R.id.tv_search_person);
		ListView found = (ListView) search.findViewById(R.id.list_view);
		await(() -> row(found, "小红") != null);
		clickRow(found, "小红");
		// The found row must open the profile of member id 2.
		assertEquals(2, started(search).getIntExtra("id", 0));
		type(search, R.id.et_search_person, "小明");
		tap(search, R.id.tv_search_person);
		// The searcher's only friend is the second member, so a query that matches only the
		// searcher's own name finds nothing.
		await(() -> "没有找到相关的好友".equals(text(search, R.id.tip_text)));
	}
}
