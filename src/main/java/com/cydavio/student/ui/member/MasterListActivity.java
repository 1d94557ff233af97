/*
 * Shows a paged ranking list loaded from "/ranking/parttime_daren_rank", with PageCounter
 * appending the page parameter to each request. XListView's onRefresh and onLoadMore callbacks
 * start requests only when RequestTracker allows them, and onLoad clears that state when a
 * response arrives. Refresh resets the page and clears items, while load-more advances the page
 * and appends to the list. The items list is shared state: geneItems appends to it and MyAdapter
 * reads it directly. Status 3 replaces the list with a lazily built NoRecordView whose click
 * triggers a new refresh.
 */
package com.cydavio.student.ui.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MasterListActivity extends NoMenuActivity implements
		XListViewListener {
	/**
	 * A single holder field shared with MyAdapter; getView overwrites it on every call before
	 * using it.
	 */
	ViewHolder holder = null;
	BaseListAdapter mAdapter;
	/**
	 * Holds TempEntity rows in response order; row index equals rank index in getView.
	 */
	ArrayList items = new ArrayList();
	XListView lv_activity_masterlist;
	NoRecordView noRecord;
	private RequestTracker netControl;
	int rowPosition;
	private PageCounter page = new PageCounter();

	public static void actionStart(Context context) {
		Intent it = new Intent(context, MasterListActivity.class);
		context.startActivity(it);
	}

	/**
	 * The page used is whatever onRefresh or onLoadMore last set on page before calling this.
	 */
	private void geneItems() {

		getJSON(page.appendPageParam("/ranking/parttime_daren_rank"), new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject json) {
						Integer status = CommonUtils.getIntSafe(json, "status");
						if (status == 1) {
							lv_activity_masterlist.setVisibility(View.VISIBLE);
							JSONArray jay = CommonUtils.getJsonArraySafe(json,
									"data");
							if (null == jay) {
								CommonUtils.showToast(MasterListActivity.this, "数据加载有误...");
							} else {
								JSONObject temperInfo = null;
								try {
									for (int i = 0; i < jay.length(); i++) {
										temperInfo = (JSONObject) jay.get(i);
										TempEntity tempEntity = new TempEntity(
												temperInfo);
										items.add(tempEntity);
									}
									// A page of fewer than 10 rows is the last one, so load-more turns off.
									if(jay.length()<10){
										lv_activity_masterlist.setPullLoadEnable(false);
									}
									mAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									CommonUtils.logException(e);
								}
							}
						} else if (status == 3) {
							if (CommonUtils.isEmpty(noRecord)) {
								noRecord = new NoRecordView(
										findViewById(android.R.id.content),
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												lv_activity_masterlist
														.autoRefresh();
												noRecord.hide();
											}
										});
							}
							noRecord.setTip(CommonUtils.getStringSafe(json,
									"info")).show();
							lv_activity_masterlist.setVisibility(View.GONE);
						} else if (status == 4) {
							CommonUtils.showToast(MasterListActivity.this,
									CommonUtils.getStringSafe(json, "info"));
							lv_activity_masterlist.setPullLoadEnable(false);
						} else {
							CommonUtils.showToast(MasterListActivity.this, "数据加载有误...");
						}

						// Called on every status, so the tracker and both list indicators are
						// always released.
						onLoad();
					}
				}, netControl);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("达人排行榜");
		View view = getLayoutInflater().inflate(R.layout.activity_masterlist,
				content_layout, false);
		setView(view);
		netControl = new RequestTracker(this);
		initView();
	}

	private void initView() {
		// Looked up through the activity after setView, so it must stay after setView in onCreate.
		lv_activity_masterlist = (XListView) findViewById(R.id.lv_activity_creditlist);
		lv_activity_masterlist.setPullRefreshEnable(true);
		lv_activity_masterlist.setPullLoadEnable(true);
		lv_activity_masterlist.setAutoLoadEnable(true);
		lv_activity_masterlist.setXListViewListener(this);
		lv_activity_masterlist.setRefreshTime(CommonUtils.currentTimeText());
		// The adapter is assigned only below; onRefresh's null check on mAdapter covers a refresh
		// arriving before then.
		lv_activity_masterlist.autoRefresh();

		mAdapter = new MyAdapter(this, this);
		lv_activity_masterlist.setAdapter(mAdapter);
		lv_activity_masterlist.setVisibility(View.VISIBLE);

		lv_activity_masterlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one higher than the items index, so position 1 maps to
				// items[0]. "user_id" must be numeric or parseInt throws.
				TempEntity entity=(TempEntity) items.get(position-1);
				String nike_name=entity.getInfo("show_name");
				int id2=Integer.parseInt(entity.getInfo("user_id"));
				
				Intent it = new Intent();
				it.putExtra("id", id2);
				it.putExtra("position", position-1);
				it.putExtra("nike_name", nike_name);
				CommonUtils.startActivityForResultWithClass(MasterListActivity.this, it,
						ShowMemberActivity.class, RESULT_CANCELED);
			}
		});
		// noRecord is created only in the status 3 branch, so it is normally null on first entry.
		if (!CommonUtils.isEmpty(noRecord)) {
			noRecord.hide();
		}
	}
	final void onLoad() {
		netControl.reset();
		lv_activity_masterlist.stopRefresh();
		lv_activity_masterlist.stopLoadMore();
		lv_activity_masterlist.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}

	@Override
	public void onRefresh() {
		// Runs only when tryRefresh returns false. It resets to the first page, clears the old
		// rows and re-enables load-more, which a short page or status 4 may have turned off.
		if (!netControl.tryRefresh()) {
			page.resetPage();
			items.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			lv_activity_masterlist.setPullLoadEnable(true);
			geneItems();
		}
	}

	@Override
	public void onLoadMore() {
		// Advances the page before fetching, and geneItems appends the new rows after the existing
		// ones.
		if (!netControl.tryLoad()) {
			page.incrementPage();
			geneItems();
		}
	}

	/**
	 * Reads the activity's items directly: getItem returns null and getItemId returns 0, so
	 * nothing should rely on them.
	 */
	public static class MyAdapter extends BaseListAdapter {
		final MasterListActivity activity;
		private LayoutInflater mInflater;
		
		public MyAdapter(MasterListActivity activity, Context context) {
			this.activity = activity;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return activity.items.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates its layout and stores the holder as its tag. A recycled row gets
			// its holder back from the tag.
			if(convertView == null){
				activity.holder = new ViewHolder(activity);
				convertView = mInflater.inflate(
						R.layout.item_activity_masterlist, null);
				activity.holder.iv_masterlist_head=(SimpleDraweeView) convertView.findViewById(R.id.iv_masterlist_head);
				activity.holder.iv_masterlist_grade=(ImageView) convertView.findViewById(R.id.iv_masterlist_grade);
				activity.holder.iv_masterlist_sex=(ImageView) convertView.findViewById(R.id.iv_masterlist_sex);
				activity.holder.tv_masterlist_say=(TextView) convertView.findViewById(R.id.tv_masterlist_say);
				activity.holder.tv_masterlist_age=(TextView) convertView.findViewById(R.id.tv_masterlist_age);
				activity.holder.tv_masterlist_name=(TextView) convertView.findViewById(R.id.tv_masterlist_name);
				activity.holder.tv_masterlist_label=(TextView) convertView.findViewById(R.id.tv_masterlist_label);
				convertView.setTag(activity.holder);
			}else{
				activity.holder=(ViewHolder) convertView.getTag();
			}
			TempEntity entity=(TempEntity) activity.items.get(position);
			String iv_head = entity.getInfo("avatar");
			String tv_label = entity.getInfo("rank");
			String tv_name = entity.getInfo("show_name");
			String tv_age = entity.getInfo("age");
			String tv_say = entity.getInfo("sign_name");
			String iv_sex = entity.getInfo("sex");

			if (!CommonUtils.isEmpty(iv_head)) {
				activity.loadImgesFresco(iv_head, activity.holder.iv_masterlist_head, true);
			}
			// Only the first three rows get a medal image; every other row sets GONE explicitly so
			// a recycled top-three view drops its medal.
			if(position==0){
				activity.holder.iv_masterlist_grade.setVisibility(View.VISIBLE);
				activity.holder.iv_masterlist_grade.setBackgroundResource(R.drawable.the_first);
			}else if(position==1){
				activity.holder.iv_masterlist_grade.setVisibility(View.VISIBLE);
				activity.holder.iv_masterlist_grade.setBackgroundResource(R.drawable.the_second);
			}else if(position==2){
				activity.holder.iv_masterlist_grade.setVisibility(View.VISIBLE);
				activity.holder.iv_masterlist_grade.setBackgroundResource(R.drawable.the_third);
			}else{
				activity.holder.iv_masterlist_grade.setVisibility(View.GONE);
			}
			if(!CommonUtils.isEmpty(tv_name)){
				activity.holder.tv_masterlist_name.setText(tv_name);
			}
			if(!CommonUtils.isEmpty(tv_age)){
				activity.holder.tv_masterlist_age.setText(tv_age);
			}else{
				// An empty age shows the fixed text "0岁".
				activity.holder.tv_masterlist_age.setText("0岁");
			}
			if(!CommonUtils.isEmpty(tv_say)){
				activity.holder.tv_masterlist_say.setText(tv_say);
			}else{
				// Clearing the signature stops a recycled row from showing the previous member's
				// text.
				activity.holder.tv_masterlist_say.setText("");
			}
			if(!CommonUtils.isEmpty(iv_sex)){
				// "1" selects the boy drawable; any other non-empty value selects the girl
				// drawable.
				if(iv_sex.equals("1")){
					activity.holder.iv_masterlist_sex.setBackgroundResource(R.drawable.contact_boy);
				}else{
					activity.holder.iv_masterlist_sex.setBackgroundResource(R.drawable.contact_girl);
				}
			}
			activity.holder.tv_masterlist_label.setText(tv_label);
			return convertView;
		}
	}

	/**
	 * Caches one row's child views, so getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		final MasterListActivity activity;

		ViewHolder(MasterListActivity activity) {
			this.activity = activity;
		}

		public SimpleDraweeView iv_masterlist_head;
		public ImageView iv_masterlist_grade;
		public ImageView iv_masterlist_sex;
		public TextView tv_masterlist_name;
		public TextView tv_masterlist_age;
		public TextView tv_masterlist_say;
		public TextView tv_masterlist_label;
	}

}
