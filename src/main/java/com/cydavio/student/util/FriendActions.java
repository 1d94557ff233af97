package com.cydavio.student.util;

import android.content.DialogInterface;

import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.member.EditNoteActivity;
import com.cydavio.student.view.ActionSheetDialog;

import net.tsz.afinal.http.AjaxParams;

/**
 * 好友操作：加好友、同意/拒绝好友请求、删除好友。
 */
public class FriendActions {

	/**
	 * 加好友：打开填写备注的页面，由它发送请求。
	 */
	public static void addFriend(BaseActivity activity, MemberEntity member) {
		EditNoteActivity.actionStart(activity, member, 4);
	}

	/**
	 * 直接发送好友请求（不填备注），结果交给 callback。
	 */
	public static void addFriend(BaseActivity activity, MemberEntity member, JsonCallback callback) {
		AjaxParams params = new AjaxParams();
		params.put("remark_name", "");
		activity.postJSON("/member_friends/add_friend?to_member_id=" + member.getMemberId(), callback, params);
	}

	/**
	 * 同意好友请求。member 由请求消息构成：id 为消息 id，member_id 为请求人。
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
	 * 确认后删除好友。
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
	 * 长按好友的操作菜单。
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
