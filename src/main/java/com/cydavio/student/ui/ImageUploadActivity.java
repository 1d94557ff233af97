/*
 * The select button opens the gallery picker. onActivityResult copies the chosen picture into the
 * cache folder and previews it, and the title-bar 上传 action posts that copy with the type extra to
 * /base/upload_image. The file field is the shared state: upload refuses to run until a pick has
 * succeeded, and each new pick replaces it. On status 1 the returned data.img_url becomes the
 * result and the screen closes; otherwise the server's info text is shown.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.FileUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Picture upload for a web page: opened by the page's script android.image_upload(type, title),
 * uploads one picture from the gallery and returns its address (extra "data") with result code 1;
 * the page gets it through image_upload_ok(url).
 */
public class ImageUploadActivity extends NoMenuActivity implements View.OnClickListener {

	/**
	 * onActivityResult matches on this code, so results of any other request are ignored.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;

	private String type;
	private File file;
	private SimpleDraweeView upload_image_iv;

	/**
	 * The caller chooses the request code; on success the result comes back with result code 1 and
	 * the extra data.
	 */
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
		// Falls back to 上传图片 when the title extra is missing or empty.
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
		// A cancelled pick or an intent without a Uri fails these checks and leaves the previous
		// file in place.
		if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				// A copy in the cache folder, posted as the file on upload
				file = FileUtils.copy(getContentResolver().openInputStream(data.getData()),
						new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg"));
				// Previews the local copy, so what is shown is exactly the file that will be
				// posted.
				loadImgesFresco("file://" + file.getAbsolutePath(), upload_image_iv, true);
			} catch (Exception e) {
				CommonUtils.logException(e);
				CommonUtils.showToast(self, "图片读取失败，请重新选择");
			}
		}
	}

	final void upload() {
		// Nothing is picked yet, or every pick so far failed to copy.
		if (file == null) {
			CommonUtils.showToast(self, "请先选择图片");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		try {
			// Putting a file can fail if the cached copy can no longer be opened, so the user is
			// asked to choose again.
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
					// Result code 1, not RESULT_OK (-1), so the caller's check must compare with
					// 1.
					setResult(1, intent);
					finish();
				} else {
					showError(CommonUtils.getStringSafe(json, "info"));
				}
			}
		}, params);
	}
}
