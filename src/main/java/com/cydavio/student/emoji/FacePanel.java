/*
 * Builds and drives the face panel below an EditText: init builds the groups at once from
 * mMem.c("face_jsonArray") or requests the face list and lets FaceJsonCallback build them.
 * loadFaceGroups makes one FaceSelectFragment per group plus a final FaceInputFragment for the
 * ViewPager, with a matching strip of group icons, and selectedIndex is shared with the adapter
 * and the listeners that keep pager and strip in step. showPanel, hidePanel and dismissPanel
 * switch between panel and keyboard and swap the toggle icon.
 */
package com.cydavio.student.emoji;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydavio.student.R;
import com.cydavio.student.fragment.list.FaceInputFragment;
import com.cydavio.student.fragment.list.FaceSelectFragment;
import com.cydavio.student.adapter.common.FragmentListAdapter;
import com.cydavio.student.entity.FaceEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FacePanel {

	ViewPager viewPager;
	private FaceSelectFragment faceFragment;
	private FaceInputFragment emojiFragment;
	LinearLayout panelLayout;
	private GridView groupGrid;
	BaseActivity activity;
	List fragments = new ArrayList();
	List groupUrls = new ArrayList();
	int selectedIndex;
	/**
	 * Static, so it holds the file most recently written by any saveFace call.
	 */
	private static File currentFile = null;
	private int showIcon = R.drawable.ic_show_img;
	private int hideIcon = R.drawable.ic_show_text;
	private EditText editText;

	private View toggleView;
	Bundle arguments;

	public FacePanel(BaseActivity act, View v, EditText editText,
			LinearLayout panel) {
		activity = act;
		this.editText = editText;
		toggleView = v;
		panelLayout = panel;
		// Exceptions from init are printed, not rethrown, so a failure there can leave the click
		// listeners unset.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns available() from a fresh stream for an existing file, and 0 when the file is missing
	 * or opening fails; the stream is closed in every case.
	 */
	public static long getFileSize(File file) {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				size = fis.available();
				return size;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		return size;
	}

	/**
	 * The true name "face/ab/123" becomes campus/face/ab/123.png on external storage, and the file
	 * is overwritten with freshly downloaded bytes. Opening the stream truncates it first, so a
	 * failed download leaves an empty file, which toFaceSpannable's size check treats as absent.
	 */
	public static void saveFace(FaceEntity entity) {
		if (CommonUtils.isExternalStorageMounted()) {
			File dir = new File(Environment.getExternalStorageDirectory(),
					"campus/face/" + entity.getFaceTrueName().split("/")[1]);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String entityName = entity.getFaceTrueName().split("/")[2];
			currentFile = new File(dir, entityName + ".png");
			Log.i("nima:", currentFile.getAbsolutePath());
			if (!currentFile.exists()) {
				try {
					currentFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(currentFile);
				byte[] result = NetUtils.downloadBytes(entity.getFaceImgUrl());
				fos.write(result);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	private void init() throws FileNotFoundException {
		viewPager = (ViewPager) panelLayout.findViewById(R.id.face_viewpager);
		groupGrid = (GridView) panelLayout.findViewById(R.id.faceBottomGroup);
		org.a.a.a mMem = org.a.a.a.a(activity);
		// With a non-empty mMem.d result the panel is built from mMem.c at once, and images are
		// downloaded again only if campus/face is missing or empty.
		if (!CommonUtils.isEmpty(mMem.d("face_jsonArray"))) {
			loadFaceGroups(mMem.c("face_jsonArray"));
			File file=new File(Environment.getExternalStorageDirectory(),
					"campus/face");
			if ((!file.exists())||file.list().length==0) {
				FaceDownloadTask faceThread = new FaceDownloadTask(
						FacePanel.this, mMem.c("face_jsonArray"));
				new Thread(faceThread, "thread1").start();
			}
		} else {
			String url = "/AppFace/app_face_list";
			activity.getJSON(url, new FaceJsonCallback(this, mMem));
		}
		// Tapping the EditText hides the panel and shows the keyboard; the toggle view switches
		// between the two.
		editText.setOnClickListener(new HidePanelListener(this));
		toggleView.setOnClickListener(new TogglePanelListener(this));
	}

	/**
	 * Puts showIcon on the toggle view, as its image when it is an ImageView and otherwise as its
	 * background.
	 */
	public void hidePanel() {
		panelLayout.setVisibility(View.GONE);
		FaceHelper.showKeyboard(editText, activity);
		if (toggleView instanceof ImageView) {
			((ImageView) toggleView).setImageResource(showIcon);
		} else {
			toggleView.setBackgroundResource(showIcon);
		}
	}

	/**
	 * Reapplies the new icons through showPanel or hidePanel according to visibility, so it also
	 * changes focus and keyboard state.
	 */
	public void setIcons(int on, int off) {
		showIcon = on;
		hideIcon = off;
		if (panelLayout.isShown()) {
			showPanel();
		} else {
			hidePanel();
		}
	}

	protected void loadFaceGroups(JSONArray array) {
		int arrayLength = array.length();
		for (int i = 0; i < arrayLength; i++) {
			JSONArray faceArray;
			try {
				// Each group's "face_list" goes to its fragment as a JSON string under "faceList",
				// and its "group_img_url" goes to groupUrls in the same order; an exception in one
				// group is printed and the loop goes on.
				faceArray = array.getJSONObject(i).getJSONArray("face_list");
				faceFragment = new FaceSelectFragment();
				arguments = new Bundle();
				arguments.putString("faceList", faceArray.toString());
				faceFragment.setArguments(arguments);
				fragments.add(faceFragment);
				String groupUrl = array.getJSONObject(i).getString(
						"group_img_url");
				groupUrls.add(groupUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// The emoji entry is added last to both lists, so the final icon opens FaceInputFragment.
		groupUrls.add("R.drawable.emoji");
		// 初始化emojiFragment
		emojiFragment = new FaceInputFragment();
		fragments.add(emojiFragment);
		final FaceGroupAdapter adapter = new FaceGroupAdapter(this, groupUrls);
		FragmentListAdapter adapter2 = new FragmentListAdapter(
				activity.getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter2);
		viewPager.setOnPageChangeListener(new FacePageChangeListener(this, adapter));
		viewPager.setCurrentItem(0);

		// 设置底层表情组（和viewPage中的排列顺序一致）
		DisplayMetrics dm = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		float x = dm.density;
		// The strip is 154 dp per icon: 4 icons at density 2.0 give 1232 px; -1 is MATCH_PARENT
		// for the height.
		int width = (int) (groupUrls.size() * 154 * x);
		int height = (int) (150 * x);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				-1);
		groupGrid.setLayoutParams(params);
		groupGrid.setAdapter(adapter);
		groupGrid
				.setOnItemClickListener(new FaceGroupClickListener(this, adapter));
	}

	/**
	 * Back while the panel shows dismisses it and returns false; any other key, or Back with the
	 * panel hidden, returns true.
	 */
	public boolean onKey(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && panelLayout.isShown()) {
			dismissPanel();
			return false;
		}
		return true;
	}

	public void showPanel() {
		editText.requestFocus();
		panelLayout.setVisibility(View.VISIBLE);
		FaceHelper.hideKeyboard(editText, activity);
		if (toggleView instanceof ImageView) {
			((ImageView) toggleView).setImageResource(hideIcon);
		} else {
			toggleView.setBackgroundResource(hideIcon);
		}
	}

	/**
	 * Unlike hidePanel, closes both the panel and the keyboard, restoring showIcon.
	 */
	public void dismissPanel() {
		panelLayout.setVisibility(View.GONE);
		FaceHelper.hideKeyboard(editText, activity);
		if (toggleView instanceof ImageView) {
			((ImageView) toggleView).setImageResource(showIcon);
		} else {
			toggleView.setBackgroundResource(showIcon);
		}
	}
}
