/*
 * Displays a read-only preview of one found entry: the contact, the content and up to three images
 * in a grid. onCreate reads the entity from the Intent extra "entity" and then runs initView.
 * initView collects the non-empty image URLs into picList and attaches GridAdapter only when at
 * least one exists. GridAdapter inflates grid items, reusing views through a ViewHolder, and loads
 * each URL with the outer activity's loadImgesFresco. Tapping an image passes every URL and the
 * tapped position to ImageZoomActivity.
 */
package com.cydavio.student.ui.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.FoundParttimeEntity;
import com.cydavio.student.ui.ImageZoomActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

public class ShowFoundParttimeActivity extends NoMenuActivity {
	
	private GridView noScrollgridview;
	private GridAdapter gridAdapter;
	

	private TextView contact_tel_et;

	private TextView content_et;
	
	private FoundParttimeEntity entity;
	
	
	public static void actionStart(Context c , FoundParttimeEntity entity){
		Intent i = new Intent(c,ShowFoundParttimeActivity.class);
		i.putExtra("entity", entity);
		c.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_found_parttime_show);
		Intent intent = getIntent();
		if(intent.hasExtra("entity")){
			entity = (FoundParttimeEntity) intent.getSerializableExtra("entity");
			setTitle("信息预览");
			initView();
		}else{
			CommonUtils.showToast(self, "参数有误，无法继续操作！");
		}
	}

	
	/**
	 * Contains the non-empty image URLs in slot order 1, 2, 3 with gaps removed. Example: if only
	 * img_url1 and img_url3 are set, they sit at positions 0 and 1, which match the grid
	 * positions.
	 */
	ArrayList picList;
	
	private void initView() {
		contact_tel_et =(TextView) findViewById(R.id.contact_tel_et);
		content_et = (TextView) findViewById(R.id.content_et);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		picList = new ArrayList();
		
		contact_tel_et.setText(entity.getContact());
		content_et.setText(entity.getContent());
		if(!CommonUtils.isEmpty((Object) entity.getImg_url1())){
			picList.add(entity.getImg_url1());
		}
		if(!CommonUtils.isEmpty((Object) entity.getImg_url2())){
			picList.add(entity.getImg_url2());
		}
		if(!CommonUtils.isEmpty((Object) entity.getImg_url3())){
			picList.add(entity.getImg_url3());
		}
		// With no images, the grid gets no adapter and no click listener.
		if(picList.size()!=0){
			gridAdapter = new GridAdapter(ShowFoundParttimeActivity.this,picList);
			noScrollgridview.setAdapter(gridAdapter);
			noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					// The list is copied into a String array on each tap, so the zoom screen gets
					// every image and can start at the tapped one.
					String[] ss = new String[picList.size()];
					for(int i=0;i<picList.size();i++){
						ss[i] = (String) picList.get(i);
					}
					ImageZoomActivity.actionStart(ShowFoundParttimeActivity.this, ss, position);
				}
			});
		}

		
		
	}

	
	
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		private ArrayList mList;
		private int selectedPosition = -1;



		public GridAdapter(Context context, ArrayList list) {
			inflater = LayoutInflater.from(context);
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int i) {
			return mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
		
		public int getSelectedPosition(){
			return selectedPosition;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// A fresh item view is inflated and its image view is cached in a ViewHolder tag. A
			// recycled view reuses its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grid,
						viewGroup, false);
				holder = new ViewHolder();
				
				holder.image = (SimpleDraweeView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if(mList.size()!=0){
				// Each item loads the URL at its own position into the cached SimpleDraweeView.
				ShowFoundParttimeActivity.this.loadImgesFresco((String)mList.get(i),holder.image,true);
			}
			
			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public class ViewHolder {
			public SimpleDraweeView image;
		}

	}

	
}
