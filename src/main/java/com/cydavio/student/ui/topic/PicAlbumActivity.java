/*
 * Lists local image albums in a grid, taking buckets from the LocalImageLoader singleton, and
 * opens ImageGridActivity for the tapped album with its image list and name. When that screen
 * returns RESULT_OK, this one passes RESULT_OK back and closes. The header button only closes it.
 * Coming back to the screen reloads the buckets into the list the adapter was given.
 */
package com.cydavio.student.ui.topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.cydavio.student.R;
import com.cydavio.student.adapter2.BucketAdapter;
import com.cydavio.student.entity.topic.ImageBucket;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LocalImageLoader;

import java.io.Serializable;
import java.util.List;

public class PicAlbumActivity extends NoMenuActivity implements
		View.OnClickListener {

	public final static String EXTRA_IMAGE_LIST = "imagelist";
	public static final int CODE = 13;

	/**
	 * Static, so the decoded icon_addpic_unfocused bitmap is shared across instances and decoded
	 * again only while CommonUtils.isEmpty reports it empty.
	 */
	public static Bitmap bimap;

	LocalImageLoader helper;
	List dataList;
	GridView gridView;
	BucketAdapter adapter;

	private Button operating_button;

	private void initData() {
		helper = LocalImageLoader.getInstance();
		// init runs before getBuckets on every creation and is given the application context
		// rather than this activity.
		helper.init(getApplicationContext());
		dataList = helper.getBuckets(false);
		if (CommonUtils.isEmpty(bimap)) {
			bimap = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_addpic_unfocused);
		}
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new BucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {

				Intent intent = new Intent(PicAlbumActivity.this,
						ImageGridActivity.class);
				// The cast to Serializable throws ClassCastException if the album's imageList is
				// not of a Serializable type.
				intent.putExtra(EXTRA_IMAGE_LIST,
						(Serializable) ((ImageBucket) dataList.get(position)).imageList);
				intent.putExtra("albumname",
						((ImageBucket) dataList.get(position)).bucketName);
				startActivityForResult(intent, CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 13 is CODE, the request used for ImageGridActivity. Its OK result is forwarded so the
		// screen that opened this one also gets RESULT_OK.
		if (requestCode == 13 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operating_button:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("相册");
		setOperating("取消", this);
		setView(R.layout.activity_image_bucket);
		initData();
		initView();
	}

	@Override
	protected void onRestart() {
		// dataList is refilled in place rather than reassigned, which keeps the object passed to
		// BucketAdapter. getBuckets gets true here but false in initData.
		List list = helper.getBuckets(true);
		dataList.clear();
		dataList.addAll(list);
		adapter.notifyDataSetChanged();
		super.onRestart();
	}
}
