/*
 * Lets the user pick images from one album. The album's ImageItem list arrives as a serializable
 * extra, is sorted newest first, and is shown in a grid whose adapter tracks the selected paths
 * and updates the count on the finish button. Pressing that button appends the selected paths to
 * Bimp.drr, up to the limit in AppState.currentMode, and returns RESULT_OK. The number of files in
 * the album folder is stored at start and checked again on restart, and the screen closes if it
 * changed.
 */
package com.cydavio.student.ui.topic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydavio.student.R;
import com.cydavio.student.adapter2.ImageGridAdapter;
import com.cydavio.student.adapter2.SelectionListener;
import com.cydavio.student.config.AppState;
import com.cydavio.student.entity.topic.Bimp;
import com.cydavio.student.entity.topic.ImageItem;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LocalImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageGridActivity extends NoMenuActivity implements
		View.OnClickListener {
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List dataList;
	GridView gridView;
	ImageGridAdapter adapter;
	LocalImageLoader helper;
	int size;

	/**
	 * The adapter receives this handler; message 0 shows a toast that gives AppState.currentMode
	 * as the maximum number of images.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CommonUtils.showToast(self,String.format("最多选择%d张图片！", AppState.currentMode));
				break;
			}
		}
	};
	
	private int detectorSize(){
		// Takes the first image's folder by cutting its path at the last separator and counts
		// every entry in it; onRestart compares this count with the one stored in size.
		File file = new File(((ImageItem) dataList.get(0)).imagePath.subSequence(0, ((ImageItem) dataList.get(0)).imagePath.lastIndexOf(File.separator))+File.separator);
		if(file.exists()){
			return file.listFiles().length;
		}
		return 0;
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(this, dataList, mHandler);
		gridView.setAdapter(adapter);
		adapter.setSelectListener(new SelectionListener() {
			@Override
			public void onListen(int count) {
				setOperating("完成(" + count + ")");
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				adapter.notifyDataSetChanged();
			}

		});
	}

	public void backToPublic() {
		ArrayList<String> paths = new ArrayList<String>();
		for (String path : (Collection<String>) adapter.selectedPaths.values()) {
			paths.add(path);
		}
		for (int i = 0; i < paths.size(); i++) {
			// Paths are added only while Bimp.drr is below the limit: with a limit of 9, 7 paths
			// already held and 3 selected, only the first 2 are added.
			if (Bimp.drr.size() < AppState.currentMode) {
				Bimp.drr.add(paths.get(i));
			}
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operating_button:
			backToPublic();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOperating("完成", this);
		setView(R.layout.activity_image_grid);
		helper = LocalImageLoader.getInstance();
		helper.init(getApplicationContext());
		Intent it = getIntent();
		dataList = (List) it.getSerializableExtra(EXTRA_IMAGE_LIST);
		this.size = detectorSize();
		sortPic(dataList); // 图片排序(根据时间)
		setTitle(it.getStringExtra("albumname"));
		initView();
	}

	@Override
	protected void onRestart() {
		// If entries were added to or removed from the folder while the screen was away, it closes
		// instead of showing the stale dataList.
		if (size != detectorSize()) {
			finish();
		}
		super.onRestart();
	}
	
	public void sortPic(List<ImageItem> dataList) {
		if (dataList.size() != 0 && !CommonUtils.isEmpty(dataList)) {
			Collections.sort(dataList, new FileComparator());
		}
	}

	/**
	 * Orders images newest first by lastModified. Missing files are ordered after existing
	 * ones.
	 */
	class FileComparator implements Comparator<ImageItem> {

		@Override
		public int compare(ImageItem file1, ImageItem file2) {
			String path = file1.imagePath;
			File app1 = new File(path);
			String path2 = file2.imagePath;
			File app2 = new File(path2);

			boolean exists1 = app1.exists();
			boolean exists2 = app2.exists();
			if (exists1 && exists2) {
				long time1 = app1.lastModified();
				long time2 = app2.lastModified();
				if (time1 > time2) {
					return -1;
				} else if (time1 < time2) {
					return 1;
				}
				return 0;
			}
			// When only one of the two files exists, it sorts first; two missing files compare as
			// equal.
			if (exists1 != exists2) {
				return exists1 ? -1 : 1;
			}
			return 0;
		}
	}
}
