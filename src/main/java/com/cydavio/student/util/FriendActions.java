package com.cydavio.student.util;

import android.content.DialogInterface;

import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.member.EditNoteActivity;
import com.cydavio.student.view.ActionSheetDialog;

import net.tsz.afinal.http.AjaxParams;

/**
 * Friend actions: add a friend, accept or refuse a request, delete a friend.
 */
public class FriendActions {

	/**
	 * Adding a friend opens the note screen, which sends the request.
	 */
	public static void addFriend(BaseActivity activity, MemberEntity member) {
		EditNoteActivity.actionStart(activity, member, 4);
	}

	/**
	 * Sends a friend request straight away (no note); the result goes to callback.
	 */
	public static void addFriend(BaseActivity activity, MemberEntity member, JsonCallback callback) {
		AjaxParams params = new AjaxParams();
		params.put("remark_name", "");
		activity.postJSON("/member_friends/add_friend?to_member_id=" + member.getMemberId(), callback, params);
	}

	/**
	 * Accepts a friend request. member comes from the request message: id the message's id,
	 * member_id the requester.
	 */
	public static void agreeFriend(BaseActivity activity, MemberEntity member, JsonCallback callback) {
		activity.postJSON("/member_friends/agree_friend", callback, requestParams(member));
	}

	public static void refuseFriend(BaseActivity activity, MemberEntity member, JsonCallback callback) {
		activity.postJSON("/member_friends/refuse_friend", callback, requestParams(member));
	}

	private static AjaxParams requestParams(MemberEntity member) {
		AjaxParams params = new AjaxParams();
		params.put("station_id", member.getInfo("id"));
		params.put("member_id", "" + member.getMemberId());
		return params;
	}

	/**
	 * Deletes the friend after a confirmation.
	 */
	public static void deleteFriend(final BaseActivity activity, final MemberEntity member, final JsonCallback callback) {
		activity.showAlert("确定要删除好友“" + member.getNikeName() + "”吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.postJSON("/member_friends/del_friend?member_id=" + member.getMemberId(), callback,
						new AjaxParams());
			}
		});
	}

	/**
	 * The menu of a long press on a friend.
	 */
	public static void showActions(final BaseActivity activity, final MemberEntity member, final JsonCallback callback) {
		new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("删除好友", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						deleteFriend(activity, member, callback);
					}
				}).show();
	}
}
