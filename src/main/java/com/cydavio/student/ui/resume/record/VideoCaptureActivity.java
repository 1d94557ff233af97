/*
 * Keeps one recording at a time in videoFile. startRecord names the file and hands it to the
 * camera, onActivityResult checks what was written, and accept uploads it while cancel deletes it.
 * showRecorded switches the screen between its two states: the start button alone, or the confirm
 * row.
 */
package com.cydavio.student.ui.resume.record;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.io.File;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Video resume: records a video with the camera and uploads it once confirmed; back on the resume
 * screen it reloads and shows the play button. The resume screen opens it with "me_entity".
 */
public class VideoCaptureActivity extends NoMenuActivity implements View.OnClickListener {

	private static final int VIDEO_REQUEST_CODE = 1;
	/** Longest recording, in seconds */
	private static final int MAX_SECONDS = 60;

	private View record_start_iv, record_confirm_ll;
	private TextView record_tip_tv;
	/** The recorded video */
	File videoFile;

	private void startRecord() {
		// The folder is created on demand under external storage before the camera is asked to
		// write into it.
		File dir = new File(CommonUtils.getExternalStorageDir() + "/.school51/video");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the current time in milliseconds, so each recording gets its own file.
		videoFile = new File(dir, System.currentTimeMillis() + ".mp4");
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// EXTRA_OUTPUT makes the camera write to videoFile, and the duration limit is given in
		// seconds (MAX_SECONDS).
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
		startActivityForResult(intent, VIDEO_REQUEST_CODE);
	}

	final void showRecorded(boolean recorded) {
		record_confirm_ll.setVisibility(recorded ? View.VISIBLE : View.GONE);
		record_start_iv.setVisibility(recorded ? View.GONE : View.VISIBLE);
		record_tip_tv.setText(recorded ? "录制完成，确认上传为视频简历？" : "点击下方按钮开始录制，时长不超过" + MAX_SECONDS + "秒");
	}

	private void upload() {
		AjaxParams params = new AjaxParams();
		try {
			// If the file cannot be attached, the error is only logged and nothing is sent.
			params.put("video", videoFile);
		} catch (Exception e) {
			CommonUtils.logException(e);
			return;
		}
		postJSON("/resume/upload_video", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				CommonUtils.showToast(self, CommonUtils.getStringSafe(json, "info"));
				// The server's info is shown either way; only status 1 closes the screen, so after
				// a failure the user can tap accept again.
				if (CommonUtils.getIntSafe(json, "status") == 1) {
					finish();
				}
			}
		}, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_start_iv:
			startRecord();
			break;
		case R.id.record_accept_iv:
			upload();
			break;
		case R.id.record_cancel_iv:
			// Deleting the file means a cancelled recording is never uploaded; the screen then
			// goes back to the start state.
			if (videoFile != null) {
				videoFile.delete();
			}
			showRecorded(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == VIDEO_REQUEST_CODE) {
			// The confirm row appears only when the camera returns RESULT_OK and wrote a non-empty
			// file; backing out of the camera keeps the start button.
			showRecorded(resultCode == RESULT_OK && videoFile != null && videoFile.length() > 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("录制视频简历");
		setView(getLayoutInflater().inflate(R.layout.activity_video_capture, content_layout, false));
		record_tip_tv = (TextView) findViewById(R.id.record_tip_tv);
		record_start_iv = findViewById(R.id.record_start_iv);
		record_confirm_ll = findViewById(R.id.record_confirm_ll);
		record_start_iv.setOnClickListener(this);
		findViewById(R.id.record_accept_iv).setOnClickListener(this);
		findViewById(R.id.record_cancel_iv).setOnClickListener(this);
		showRecorded(false);
	}
}
