package com.cydavio.student.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 网页上传图片：网页脚本 android.image_upload(type, title) 打开，从相册选一张图片上传，
 * 成功后以结果码 1 返回图片地址（extra "data"），网页由 image_upload_ok(url) 收到。
 */
public class ImageUploadActivity extends NoMenuActivity implements View.OnClickListener {

	/** 上传成功的结果码，WebViewActivity 按它取图片地址 */
	public static final int RESULT_UPLOADED = 1;
	private static final int IMAGE_REQUEST_CODE = 0;

	private String type;
	private File file;
	private SimpleDraweeView upload_image_iv;

	public static void actionStart(BaseActivity activity, String type, String title, int requestCode) {
		Intent intent = new Intent(activity, ImageUploadActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		String title = getIntent().getStringExtra("title");
		setTitle(CommonUtils.isEmpty((Object) title) ? "上传图片" : title);
		setView(R.layout.activity_image_upload);
		upload_image_iv = (SimpleDraweeView) findViewById(R.id.upload_image_iv);
		findViewById(R.id.upload_select_bt).setOnClickListener(this);
		setOperating("上传", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 从相册中选取
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				file = copyToCache(data.getData());
				loadImgesFresco("file://" + file.getAbsolutePath(), upload_image_iv, true);
			} catch (Exception e) {
				CommonUtils.logException(e);
				CommonUtils.showToast(self, "图片读取失败，请重新选择");
			}
		}
	}

	/** 选中的图片先存一份到缓存目录，上传时作为文件提交 */
	private File copyToCache(Uri uri) throws Exception {
		File target = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return target;
	}

	final void upload() {
		if (file == null) {
			CommonUtils.showToast(self, "请先选择图片");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		try {
			params.put("img", file);
		} catch (FileNotFoundException e) {
			CommonUtils.showToast(self, "图片读取失败，请重新选择");
			return;
		}
		postJSON("/base/upload_image", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				if (CommonUtils.getIntSafe(json, "status") == 1) {
					Intent intent = new Intent();
					intent.putExtra("data", CommonUtils.getStringSafe(CommonUtils.getJsonObjectSafe(json, "data"), "img_url"));
					setResult(RESULT_UPLOADED, intent);
					finish();
				} else {
					showError(CommonUtils.getStringSafe(json, "info"));
				}
			}
		}, params);
	}
}
