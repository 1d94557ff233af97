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
import com.cydavio.student.view.ActionSheetDialog;
import com.cydavio.student.view.ActionSheetDialog.OnSheetItemClickListener;
import com.cydavio.student.view.ActionSheetDialog.SheetItemColor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 提交实名认证：拍照或从相册选择手持身份证的照片并上传，提交后进入审核（hallmark 3）。
 * 成功时以结果码 1 返回，CertificationActivity 随之关闭。
 */
public class CertificationGoActivity extends NoMenuActivity {

	private final static int CAMERA_REQUEST_CODE = 1;
	private final static int IMAGE_REQUEST_CODE = 0;

	private SimpleDraweeView certification_img_iv;
	/** 拍照时的目标文件 */
	private File cameraFile;
	/** 要上传的照片 */
	File photoFile;

	private File photoDir() {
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
	 * 相册返回的照片复制到本地文件，再作为上传文件
	 */
	private File copyToFile(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		File target = new File(photoDir(), System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return target;
		} catch (Exception e) {
			CommonUtils.logException(e);
			return null;
		}
	}

	final void showPhoto(File file) {
		photoFile = file;
		if (file != null) {
			loadImgesFresco("file://" + file.getAbsolutePath(), certification_img_iv, true);
		}
	}

	final void submit() {
		if (photoFile == null || !photoFile.exists()) {
			CommonUtils.showToast(self, "请先添加手持身份证的照片！");
			return;
		}
		AjaxParams params = new AjaxParams();
		try {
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
