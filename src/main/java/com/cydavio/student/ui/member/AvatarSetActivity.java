/*
 * Lets the user manage avatar images in a draggable grid and upload them. getNetData fills
 * imagPaths with server URLs, judgeAdd appends the ADD_TAG entry, and fillViewToGrid rebuilds the
 * grid from the list, so list index and grid position must stay aligned for clicks, drags and
 * deletes. Tapping the add tile starts the camera or the gallery. Either result goes through the
 * system crop activity into getImageToView, which saves the bitmap and inserts its path before the
 * last entry. Local additions stop at eight images, and saving posts every non-ADD_TAG entry in
 * list order.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.util.CommonUtil;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.view.ActionSheetDialog;
import com.cydavio.student.view.ActionSheetDialog.OnSheetItemClickListener;
import com.cydavio.student.view.ActionSheetDialog.SheetItemColor;
import com.cydavio.student.view.draggrid.DraggableGridView;
import com.cydavio.student.view.draggrid.OnRearrangeListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 头像设置
 * 
 */
public class AvatarSetActivity extends NoMenuActivity implements
		android.view.View.OnClickListener {
	/**
	 * Request codes tell apart the three results handled in onActivityResult: camera capture,
	 * gallery pick and crop.
	 */
	private final static int CAMERA_REQUEST_CODE = 1;
	private final static int IMAGE_REQUEST_CODE = 0;
	private final static int RESULT_REQUEST_CODE = 2;
	/**
	 * Marker value stored both in imagPaths and as the view tag of the add tile; it is always
	 * compared with equals.
	 */
	public static String ADD_TAG = "add";
	/**
	 * Holds, in grid order, server URLs (starting with "http"), local paths of cropped images, and
	 * the ADD_TAG entry, which judgeAdd and the delete and undo branches append at the end.
	 */
	LinkedList imagPaths = new LinkedList<>();
	DraggableGridView dgv;
	/**
	 * Result code returned on back navigation, read from the back_code extra with a default of 1.
	 */
	int result_code;
	/**
	 * Path of the pending camera output, restored in onCreate from saved state together with file.
	 */
	private String pathAndName = "";
	private String savePath = "app_photos";
	private File file = null;

	/**
	 * The same code serves as the request code and as back_code, so leaving without saving hands
	 * the caller its own request code as resultCode.
	 */
	public static void actionStart(BaseActivity activity, int code) {
		Intent intent = new Intent(activity, AvatarSetActivity.class);
		intent.putExtra("back_code", code);
		activity.startActivityForResult(intent, code);
	}

	/**
	 * Rebuilds every tile from scratch in list order, so child i always matches imagPaths.get(i);
	 * call it after any list change.
	 */
	final void fillViewToGrid() {
		if (!CommonUtil.isEmpty(dgv)) {
			if (dgv.getChildCount() > 0) {
				dgv.removeAllViews();
			}
			LayoutInflater layoutInflater = LayoutInflater.from(self);
			for (int i = 0; i < imagPaths.size(); i++) {
				String item_tag = (String) imagPaths.get(i);
				SimpleDraweeView iv_icon = (SimpleDraweeView) layoutInflater
						.inflate(R.layout.fresco_image_auto, null);
				if (item_tag.equals(ADD_TAG)) {
					loadImgesFresco("res:///" + R.drawable.icon_upload_pic, iv_icon, true);
					iv_icon.setTag(ADD_TAG);
				} else {
					iv_icon.setTag(item_tag);
					showImage(item_tag, iv_icon);
				}
				dgv.addView(iv_icon);
			}
		}
	}

	/**
	 * 保存裁剪的头像
	 */
	private void getImageToView(Intent data) {
		// Reads the cropped bitmap from the "data" extra, which is present because startPhotoZoom
		// asks for return-data. It writes the bitmap to a timestamp-named file under app_photos
		// and records that file's path.
		Bundle extras = data.getExtras();
		String sdpath = null;
		try {
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				File filePath = new File(
						Environment.getExternalStorageDirectory(), savePath);
				if (!filePath.exists()) {
					filePath.mkdir();
				}
				// 创建文件名
				String fileName = new StringBuilder(String.valueOf((new Date())
						.getTime())).append(".jpg").toString();
				File current_file = new File(filePath, fileName);
				sdpath = current_file.getPath();
				// Each branch inserts at index size()-1, just before the last entry (the add
				// tile); for example [url, add] becomes [url, new, add].
				if (imagPaths.size() == 1) {
					imagPaths.addFirst(sdpath);
				} else if (imagPaths.size() == 2) {
					imagPaths.add(1, sdpath);
				} else {
					imagPaths.add(imagPaths.size() - 1, sdpath);
				}
				// Adding the eighth image turns [7 images, add] into size 9, so the add tile is
				// dropped and no further image can be added.
				if (haveAdd()) {
					if (imagPaths.size() == 9) {
						imagPaths.remove(ADD_TAG);
					}
				}
				if (!current_file.exists()) {
					try {
						// 创建文件
						current_file.createNewFile();
					} catch (IOException e) {
						CommonUtil.logTaggedMessage("page", "ec");
					}
				}
				// The path is already in the list before the bytes are written; if writing fails,
				// the catch below takes it out again.
				FileOutputStream outputStream = new FileOutputStream(
						current_file);
				try {
					// Encodes as PNG, for which the quality argument has no effect.
					photo.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
					outputStream.flush();
				} finally {
					outputStream.close();
				}
				insertToAlbum(current_file);
				fillViewToGrid();
			}
		} catch (Exception e) {
			CommonUtil.logException(e);
			// Undoes the insert. If removing the path brings the list back to seven entries with
			// no add tile, the tile is restored.
			if (sdpath != null && imagPaths.remove(sdpath)) {
				if (!haveAdd() && imagPaths.size() == 7) {
					imagPaths.add(ADD_TAG);
				}
			}
			fillViewToGrid();
			CommonUtil.showToast(self, "保存图片失败");
		}
	}

	/**
	 * Appends each entry's avatar_img URL in response order; the list stays empty until the
	 * callback runs.
	 */
	private void getNetData() {
		String url = initUrl("/member_avatar/get_avatar_info");
		getJSON(url, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject) {
				int status = CommonUtil.getIntSafe(jsonObject, "status");
				try {
					if (status == 1) {
						JSONArray arrays = CommonUtil.getJsonArraySafe(jsonObject,
								"data");
						for (int i = 0; i < arrays.length(); i++) {
							JSONObject items = arrays.getJSONObject(i);
							imagPaths.add(CommonUtil.getStringSafe(items, "avatar_img"));
						}
					} else {
						CommonUtil.showToast(self,
								CommonUtil.getStringSafe(jsonObject, "info"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs in finally so the add tile and grid are set up even on a failed status
					// or a parsing exception.
					judgeAdd();
					fillViewToGrid();
				}

			}
		});
	}

	private void initData() {
		getNetData();
	}

	private void initView() {
		dgv = (DraggableGridView) this.findViewById(R.id.vgv);
		initData();
		dgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// The position indexes imagPaths directly, which relies on the one-to-one ordering
				// kept by fillViewToGrid.
				if (((String) imagPaths.get(position)).equals(ADD_TAG)) {
					addLocalPic();
				} else {
					openratorImg(position);
				}

			}
		});
		dgv.setOnRearrangeListener(new OnRearrangeListener() {

			@Override
			public void onRearrange(int oldIndex, int newindex) {
				// Mirrors the drag in the list so later clicks, deletes and uploads see the new
				// order.
				String temp = (String) imagPaths.remove(oldIndex);
				imagPaths.add(newindex, temp);
			}
		});
	}

	/**
	 * Registers the saved file with the MediaStore gallery and asks the media scanner to index it;
	 * a missing file is only logged.
	 */
	private void insertToAlbum(File file) {
		try {
			// 保存到相册
			MediaStore.Images.Media.insertImage(self.getContentResolver(),
					file.getAbsolutePath(), file.getName(), null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		self.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + file.getAbsolutePath())));
	}

	/**
	 * Appends the add tile only while fewer than eight entries exist, so a server list of eight or
	 * more gets none.
	 */
	final void judgeAdd() {
		if (imagPaths.size() < 8)
			imagPaths.add(ADD_TAG);
	}

	private void postToNet() {
		// A list holding only the add tile is rejected with a toast. An empty list, before the
		// server replies, still posts size "0".
		if(imagPaths.size() == 1 && ((String) imagPaths.get(0)).equals(ADD_TAG)){
			CommonUtil.showToast(this,"请添加头像!");
		}else{
			AjaxParams params = new AjaxParams();
			int items_tag = 0;
			try {
				for (int i = 0; i < imagPaths.size(); i++) {
					if (!((String) imagPaths.get(i)).equals(ADD_TAG)) {
						if (!((String) imagPaths.get(i)).startsWith("http")) {
							items_tag = items_tag + 1;
							File file = new File((String) imagPaths.get(i));
							params.put("avatar_" + items_tag, file);
						} else {
							items_tag = items_tag + 1;
							params.put("avatar_" + items_tag,
									(String) imagPaths.get(i));
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CommonUtil.showToast(this, "图片不存在，请重新添加");
				// One missing local file cancels the whole upload before any request is sent.
				return;
			}
			params.put("size", String.valueOf(items_tag));
			String url = initUrl("/member_avatar/upload_avatar");
			postJSON(url, new JsonCallback() {
				@Override
				public void jsonLoaded(JSONObject jsonObject) {
					int status = CommonUtil.getIntSafe(jsonObject, "status");
					// Only status 1 closes the screen with RESULT_OK; any other status leaves the
					// activity open without a message.
					if (status == 1) {
						CommonUtil.showToast(self, CommonUtil.getStringSafe(jsonObject, "info"));
						setResult(RESULT_OK);
						self.finish();
					}
				}
			}, params);
		}

	}

	/**
	 * Both choices come back through onActivityResult and end in startPhotoZoom.
	 */
	protected void addLocalPic() {
		new ActionSheetDialog(self)
				.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								photo();
							}
						})
				.addSheetItem("从相册中选取", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(
										Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent,
										IMAGE_REQUEST_CODE);
							}
						}).show();

	}

	/**
	 * Scans the whole list and reports whether any entry equals ADD_TAG.
	 */
	public boolean haveAdd() {
		boolean flag = false;
		for (int i = 0; i < imagPaths.size(); i++) {
			if (((String) imagPaths.get(i)).equals(ADD_TAG)) {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop result leaves the list unchanged.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE: // 拍照
				// Crops the file created in photo(). The camera wrote into it through
				// EXTRA_OUTPUT, so the returned intent is not read here.
				Uri uri = Uri.fromFile(file);
				startPhotoZoom(uri);
				break;
			case RESULT_REQUEST_CODE: // 返回的结果
				if (data != null) {
					getImageToView(data);
				}
				break;
			case IMAGE_REQUEST_CODE: // 从相册中选择
				Uri uri2 = data.getData();
				startPhotoZoom(uri2);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Returns result_code instead of calling super, matching the title back button.
		Intent intent = new Intent();
		setResult(result_code, intent);
		self.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operating_button:
			postToNet();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera path so onCreate can rebuild file if the activity is recreated while
		// the camera is open.
		if (file != null) {
			outState.putString("camera_path", pathAndName);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("camera_path")) {
			pathAndName = savedInstanceState.getString("camera_path");
			file = new File(pathAndName);
		}
		setTitle("更改头像");
		setOperating("保存", this);
		result_code = getIntent().getIntExtra("back_code", 1);

		setView(R.layout.activity_avatarset);
		setBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(result_code, intent);
				self.finish();
			}
		});
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dgv.onDestroy();
	}

	public void openratorImg(final int position) {
		new ActionSheetDialog(self)
				.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("删除图片", SheetItemColor.Red,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Deleting from a full list of eight leaves seven images and no
								// add tile, so the tile is appended again.
								imagPaths.remove(position);
								if (!haveAdd()) {
									if (imagPaths.size() == 7) {
										imagPaths.add(ADD_TAG);
									}
								}
								fillViewToGrid();
							}
						})
				.addSheetItem("设置为头像", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Moving the entry to index 0 makes it avatar_1 in the next
								// upload; index 0 needs no change.
								if (position != 0) {
									String avatar = (String) imagPaths
											.remove(position);
									imagPaths.addFirst(avatar);
									fillViewToGrid();
								}
							}
						}).show();
	}

	/**
	 * 拍照
	 */
	public void photo() {
		// Names the file with the current time in milliseconds plus .jpg, and keeps file and
		// pathAndName for the CAMERA_REQUEST_CODE result.
		if (CommonUtil.isExternalStorageMounted()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			File file_folder = new File(
					Environment.getExternalStorageDirectory(), savePath);
			if (!file_folder.exists()) {
				file_folder.mkdir();
			}
			// 创建文件名
			String fileName = new StringBuilder(String.valueOf((new Date())
					.getTime())).append(".jpg").toString();
			file = new File(file_folder, fileName);
			pathAndName = file.getPath();
			if (!file.exists()) {
				try {
					// 创建文件
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		} else {
			CommonUtil.showToast(this, "未检测sd卡，无法存储照片");
		}
	}

	public void showImage(String path, SimpleDraweeView image_view) {
		if (path.startsWith("http")) {
			loadImgesFresco(path, image_view, true);
		} else {
			loadImgesFresco("file:" + File.separator + File.separator + path,
					image_view, true);
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a square 320x320 crop returned inline as a bitmap, which getImageToView reads
		// from the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

}
