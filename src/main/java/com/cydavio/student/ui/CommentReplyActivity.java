/*
 * Lets the user reply to an existing comment: it shows the comment being answered, posts the typed
 * reply to the server and reports RESULT_OK to the caller on success. Callers launch it through
 * the static startActivityForResult, which packs four extras; onCreate reads them back, or shows a
 * toast and finishes if any is missing. While a reply is being sent, setLoad greys out and
 * disables the send button. A request tracker's listener turns the button back on once the request
 * ends.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.emoji.FacePanel;
import com.cydavio.student.emoji.FaceTextUtils;
import com.cydavio.student.view.MyEditText;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CommentReplyActivity extends BaseActivity {

	private MyEditText send_text_tv;
	private Button send_text_bt;
	private FacePanel faceUiUtils;

	/**
	 * comment_type, subject_id and parent_id are copied from the intent extras in onCreate and are
	 * sent unchanged as form fields with every reply.
	 */
	private int comment_type;
	private int subject_id;
	private int parent_id;
	/**
	 * Text of the comment being replied to; it is only displayed, with face images rendered, and
	 * is never sent back.
	 */
	private String comment_content;

	/**
	 * Converts the edited text, including any inserted face images, to plain text before checking
	 * it; an empty result stops with a toast and sends no request.
	 */
	final void addComment() {

		String content = FaceTextUtils.toPlainText(self, send_text_tv.getText());
		if (CommonUtils.isEmpty(content)) {
			CommonUtils.showToast(self, "回复点什么呢...");
			return;
		}

		// The button stays disabled until the request is over; the tracker enables it again also
		// when the request failed or its reply was not handed to the callback.
		setLoad(true);
		RequestTracker sending = new RequestTracker(self);
		sending.setListener(new ProcessListener() {
			@Override
			public void endProcess() {
				setLoad(false);
			}
		});
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("comment_content", content);
		ajaxParams.put("subject_id", String.valueOf(subject_id));
		ajaxParams.put("parent_id", String.valueOf(parent_id));
		ajaxParams.put("comment_type", String.valueOf(comment_type));

		// A status of 1 returns RESULT_OK and closes the screen; any other status shows the
		// server's "info" message and keeps the screen open so the user can retry.
		postJSON("/comment/add_comment", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject result) {
				setLoad(false);

				int status = CommonUtils.getIntSafe(result, "status");
				if (status == 1) {
					setResult(RESULT_OK);
					finish();
				} else {
					CommonUtils.showToast(self, CommonUtils.getStringSafe(result, "info"));
				}
			}
		}, ajaxParams, false, sending);

	}

	private void initView() {
		send_text_tv = (MyEditText) findViewById(R.id.send_text_tv);
		send_text_bt = (Button) findViewById(R.id.send_text_bt);
		// The face panel links the face button, the edit box and the face list layout; onKeyDown
		// consults it before normal key handling.
		faceUiUtils = new FacePanel(self, findViewById(R.id.image_face), send_text_tv,
			(LinearLayout) findViewById(R.id.faceLists));

		send_text_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addComment();
			}
		});

		TextView comment_content_tv = (TextView) findViewById(R.id.comment_content_tv);
		FaceTextUtils.setFaceText(self, comment_content_tv, comment_content);

		findViewById(R.id.cancel_reply_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * With true, the button gets the grey background and is disabled; with false, it gets the blue
	 * background and is enabled again.
	 */
	final void setLoad(boolean load) {
		if (load) {
			send_text_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
			send_text_bt.setEnabled(!load);
		} else {
			send_text_bt.setBackgroundResource(R.drawable.blue_button_bg);
			send_text_bt.setEnabled(!load);
		}
	}

	/**
	 * Every launch must supply all four values; the reply is delivered to the caller's
	 * onActivityResult under requestCode.
	 */
	public static void startActivityForResult(
		BaseActivity activity, int requestCode, int comment_type, int subject_id, int parent_id, String comment_content) {

		Intent intent = new Intent();
		intent.setClass(activity, CommentReplyActivity.class);
		intent.putExtra("comment_type", comment_type);
		intent.putExtra("subject_id", subject_id);
		intent.putExtra("parent_id", parent_id);
		intent.putExtra("comment_content", comment_content);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_reply);

		Intent intent = getIntent();
		// All four extras must be present; comment_content passes this check even if the string it
		// carries is null.
		if (intent.hasExtra("comment_type") && intent.hasExtra("subject_id") && intent.hasExtra("parent_id")
				&& intent.hasExtra("comment_content")) {
			Bundle bundle = intent.getExtras();
			comment_type = bundle.getInt("comment_type");
			subject_id = bundle.getInt("subject_id");
			parent_id = bundle.getInt("parent_id");
			comment_content = bundle.getString("comment_content");
		} else {
			CommonUtils.showToast(this, "参数有误，无法继续！");
			// finish() only schedules closing, so initView below still runs, with the fields at
			// their defaults of 0 and null.
			finish();
		}

		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (faceUiUtils != null) {
			// When the face panel's onKey returns false, this method returns false at once and the
			// activity's default key handling is skipped.
			if (!faceUiUtils.onKey(keyCode, event)) return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
