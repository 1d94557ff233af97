/*
 * Shows another member's avatar, name, school and gender and lets the user enter a remark name,
 * then either sends a friend request or changes the remark. actionStart copies the member's info
 * into extras: type 1 passes member_id, type 4 passes to_member_id, and other types pass neither.
 * onCreate calls initView first so member_id is read before the mode is chosen. A null member_id
 * means adding to_member_id as a friend; otherwise the remark for member_id is edited. Both
 * requests send remark_name, show the server's info text and close the screen.
 */
package com.cydavio.student.ui.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.view.ClearEditText;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class EditNoteActivity extends NoMenuActivity {

	private SimpleDraweeView editNoteImg;// 头像
	private TextView member;// 姓名
	private TextView school;// 学校
	ClearEditText note;// 备注
	private ImageView sexImg;// 性别
	private String sex;
	private String remark_nike_name;

	/**
	 * Opens the screen with startActivity, so no result comes back to the caller.
	 */
	public static void actionStart(Context context, MemberEntity mem, int type) {
		Intent intent = new Intent(context, EditNoteActivity.class);
		intent.putExtra("avatar", mem.getInfo("avatar"));
		intent.putExtra("nike_name", mem.getInfo("nike_name"));
		intent.putExtra("school_name", mem.getInfo("school_name"));
		intent.putExtra("remark_nike_name", mem.getInfo("remark_nike_name"));
		intent.putExtra("sex", mem.getInfo("sex"));
		if (type == 1) {
			intent.putExtra("member_id", mem.getInfo("member_id"));
		} else if (type == 4) {
			intent.putExtra("to_member_id", mem.getInfo("member_id"));
		}
		context.startActivity(intent);

	}

	String member_id;
	String to_member_id;

	private void initView() {
		View view = getLayoutInflater().inflate(R.layout.edit_note, content_layout, false);
		editNoteImg = (SimpleDraweeView) view.findViewById(R.id.editNote_img);// 头像
		member = (TextView) view.findViewById(R.id.member);// 名字
		school = (TextView) view.findViewById(R.id.school);// 学校
		note = (ClearEditText) view.findViewById(R.id.note);
		sexImg = (ImageView) view.findViewById(R.id.sexImg);// 性别
		member_id = getIntent().getStringExtra("member_id");
		to_member_id = getIntent().getStringExtra("to_member_id");
		remark_nike_name = getIntent().getStringExtra("remark_nike_name");
		// equals is called on the extra, so remark_nike_name must be present; an empty remark
		// shows the nickname as a hint instead of as text.
		if (!remark_nike_name.equals("")) {
			note.setText(remark_nike_name);
		} else {
			note.setHint(getIntent().getStringExtra("nike_name"));
		}
		sex = getIntent().getStringExtra("sex");
		// "1" shows the boy icon, "2" the girl icon, and any other value hides the icon; a missing
		// sex extra would throw here.
		if (sex.equals("1")) {
			sexImg.setImageResource(R.drawable.contact_boy);
		} else if (sex.equals("2")) {
			sexImg.setImageResource(R.drawable.contact_girl);
		} else {
			sexImg.setVisibility(View.GONE);
		}

		loadImgesFresco(getIntent().getStringExtra("avatar"), editNoteImg,true);
		member.setText(getIntent().getStringExtra("nike_name"));
		school.setText(getIntent().getStringExtra("school_name"));
		// The view is attached only after every field is filled from the extras.
		setView(view);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The mode depends only on whether member_id was passed, which actionStart does only for
		// type 1.
		if (member_id == null) {
			setTitle("添加好友");
			setOperating("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The remark is trimmed, and an empty remark is still posted.
					final String strNote = note.getText().toString().trim();
					AjaxParams params = new AjaxParams();
					params.put("remark_name", strNote);
					postJSON("/member_friends/add_friend?to_member_id="
							+ to_member_id, new JsonCallback() {

						@Override
						public void jsonLoaded(JSONObject object) {
							// The status is read, but both branches finish, so any reply closes
							// the screen after the server's info toast.
							int status = CommonUtils.getIntSafe(object, "status");
							CommonUtils.showToast(self, CommonUtils.getStringSafe(object, "info"));
							if (status != 1) {
								finish();
							} else {
								finish();
							}

						}

					}, params);
				}
			});

		} else {

			setTitle("修改备注");
			setOperating("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String strNote = note.getText().toString().trim();
					AjaxParams params = new AjaxParams();
					params.put("remark_name", strNote);
					// The member id goes in the query string and the remark in the form body.
					postJSON("/member_friends/add_friend_remark?member_id="
							+ member_id, new JsonCallback() {

						@Override
						public void jsonLoaded(JSONObject object) {
							int status = CommonUtils.getIntSafe(object, "status");
							CommonUtils.showToast(self, CommonUtils.getStringSafe(object, "info"));
							if (status != 1) {
								finish();
							} else {
								finish();
							}

						}

					}, params);
				}
			});
		}
	}
}
