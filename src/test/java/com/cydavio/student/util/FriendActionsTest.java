package com.cydavio.student.util;

import static com.cydavio.student.Screens.*;
import static org.junit.Assert.assertEquals;

import com.cydavio.student.TestBackend;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A friend request is agreed to, which makes a friend, and the friend is deleted after confirming. */
@RunWith(RobolectricTestRunner.class)
public class FriendActionsTest {

	private final JSONObject[] reply = new JSONObject[1];

	private JsonCallback callback() {
		reply[0] = null;
		return new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				reply[0] = json;
			}
		};
	}

	private int friends(String sid) throws Exception {
		JSONObject list = post("/member_friends/friend_list?sid=" + sid);
		return list.optInt("status") == 1 ? list.getJSONArray("data").length() : 0;
	}

	@Test
	public void agreeingMakesAFriendAndDeletingRemovesIt() throws Exception {
		TestBackend.reset();
		String sid2 = TestBackend.login(RuntimeEnvironment.getApplication(), "13800000002", "123456");
		post("/member_friends/add_friend?to_member_id=1&sid=" + sid2, "remark_name", "");
		String sid1 = TestBackend.login(RuntimeEnvironment.getApplication(), "13800000001", "123456");
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		MemberEntity sender = new MemberEntity(new JSONObject().put("member_id", "2").put("nike_name", "李四"));

		FriendActions.agreeFriend(a, sender, callback());
		TestBackend.await(() -> reply[0] != null);
		assertEquals(1, reply[0].optInt("status"));
		assertEquals(1, friends(sid1));

		FriendActions.deleteFriend(a, sender, callback());
		confirm();
		TestBackend.await(() -> reply[0] != null);
		assertEquals(1, reply[0].optInt("status"));
		assertEquals(0, friends(sid1));
	}
}
