/*
 * Lets the user supply a photo of themselves holding an ID card and uploads it. Tapping the image
 * opens a sheet: 拍照 starts the camera writing to a new file in photoDir, and 从相册中选取 opens the
 * gallery picker. onActivityResult routes each reply through showPhoto, which keeps the chosen
 * file in photoFile and previews it. The 提交 button posts photoFile as hallmark_img; the reply's
 * info is always shown as a toast, and status 1 sets result code 1 and finishes.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.FileUtils;
import com.cydavio.student.view.ActionSheetDialog;
import com.cydavio.student.view.ActionSheetDialog.OnSheetItemClickListener;
import com.cydavio.student.view.ActionSheetDialog.SheetItemColor;

import java.io.File;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Real-name certification: a photo holding the ID card, taken or from the gallery, is uploaded and
 * goes to review (hallmark 3). Success returns result code 1, and CertificationActivity closes too.
 */
public class CertificationGoActivity extends NoMenuActivity {

	/**
	 * The two request codes tell the camera reply from the gallery reply in onActivityResult.
	 */
	private final static int CAMERA_REQUEST_CODE = 1;
	private final static int IMAGE_REQUEST_CODE = 0;

	private SimpleDraweeView certification_img_iv;
	/** Where the camera writes */
	private File cameraFile;
	/** The photo to upload */
	File photoFile;

	private File photoDir() {
		// Both camera shots and copied gallery images go in this directory, which is created on
		// first use.
		File dir = new File(CommonUtils.getExternalStorageDir() + "/.school51/certification");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	final void addPhoto() {
		new ActionSheetDialog(self).builder().setCancelable(false).setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Named by the current time and kept in a field, because onActivityResult
						// reads this path back instead of taking it from the reply.
						cameraFile = new File(photoDir(), System.currentTimeMillis() + ".jpg");
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
						startActivityForResult(intent, CAMERA_REQUEST_CODE);
					}
				}).addSheetItem("从相册中选取", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, IMAGE_REQUEST_CODE);
					}
				}).show();
	}

	/**
	 * The gallery's photo copied to a local file, to upload as a file.
	 */
	private File copyToFile(Uri uri) {
		// A file URI is used in place; any other URI is copied, because the upload needs a File.
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		try {
			return FileUtils.copy(getContentResolver().openInputStream(uri),
					new File(photoDir(), System.currentTimeMillis() + ".jpg"));
		} catch (Exception e) {
			// Any failure returns null, which showPhoto reports as a failed read.
			CommonUtils.logException(e);
			return null;
		}
	}

	final void showPhoto(File file) {
		if (file != null) {
			photoFile = file;
			loadImgesFresco("file://" + file.getAbsolutePath(), certification_img_iv, true);
		} else {
			CommonUtils.showToast(self, "读取照片失败，请重新选择！");
		}
	}

	final void submit() {
		// Also rejects a file that was deleted after it was picked.
		if (photoFile == null || !photoFile.exists()) {
			CommonUtils.showToast(self, "请先添加手持身份证的照片！");
			return;
		}
		AjaxParams params = new AjaxParams();
		try {
			// If attaching the file throws, nothing is posted.
			params.put("hallmark_img", photoFile);
		} catch (Exception e) {
			CommonUtils.logException(e);
			return;
		}
		postJSON("/member_info/set_hallmark", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				CommonUtils.showToast(self, CommonUtils.getStringSafe(json, "info"));
				if (CommonUtils.getIntSafe(json, "status") == 1) {
					setResult(1);
					finish();
				}
			}
		}, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker leaves the earlier photoFile and preview as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA_REQUEST_CODE) {
			showPhoto(cameraFile);
		} else if (requestCode == IMAGE_REQUEST_CODE && data != null && data.getData() != null) {
			showPhoto(copyToFile(data.getData()));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.title_certification));
		setView(getLayoutInflater().inflate(R.layout.me_certification_go, content_layout, false));
		certification_img_iv = (SimpleDraweeView) findViewById(R.id.certification_img_iv);
		// Shows the add-photo placeholder until a photo is chosen.
		loadImgesFresco("res:///" + R.drawable.certification_add_bt, certification_img_iv, true);
		certification_img_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPhoto();
			}
		});
		setOperating("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
}
