/*
 * Shows a paged credit ranking fetched from "/ranking/credit_rank" and lets the user open a
 * member's page from a row. Pull-to-refresh resets the page counter and clears items, and
 * load-more advances the page; both then call geneItems, whose callback appends rows or shows a
 * no-record view, a toast or disables load-more, depending on the response status. The adapter and
 * the row-click handler both read the same items list. netControl gates new requests in onRefresh
 * and onLoadMore and is reset in onLoad after each response.
 */
package com.cydavio.student.ui.credit;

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

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 信用榜单
*/
public class CreditListActivity  extends NoMenuActivity implements XListViewListener{
	
	
	
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it only means
	 * something inside that call.
	 */
	ViewHolder holder = null;
	
	/**
	 * Cleared on refresh and appended per page; its index is the adapter position and the click
	 * position minus one.
	 */
	ArrayList<TempEntity> items = new ArrayList<TempEntity>();

	XListView lv_activity_creditlist;
	BaseListAdapter mAdapter;

	
	/**
	 * Stays null until the first status 3 response creates it.
	 */
	NoRecordView noRecord;
	
	// 控制网络
	private RequestTracker netControl;

	// 分页计算器--（默认初始计算）
	private PageCounter page = new PageCounter();
	
	// 缓存框架application
	private FinalBitmap fb;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, CreditListActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("100%信用榜");
		setView(getLayoutInflater().inflate(R.layout.activity_creditlist, content_layout,false));
		// netControl must exist before initView, because autoRefresh there reaches onRefresh,
		// which calls netControl.tryRefresh.
		fb = FinalBitmap.create(this);// 初始化fb
		netControl = new RequestTracker(this);
		initView();

	}

	/**
	 * Requests the current page and handles the reply by status: 1 appends rows, 3 shows the
	 * no-record tip, 4 shows the server's info and stops load-more, anything else shows a generic
	 * toast. Every path ends in onLoad.
	 */
	private void geneItems() {
		final String url = page.appendPageParam("/ranking/credit_rank");
		getJSON(url, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jobj) {
				Integer status = CommonUtils.getIntSafe(jobj, "status");
				if (status == 1) {
					JSONArray jarry = CommonUtils.getJsonArraySafe(jobj, "data");
					if(jarry==null)CommonUtils.showToast(CreditListActivity.this, "数据加载有误...");
					else{
						try {
							for (int i = 0; i < jarry.length(); i++) {
								JSONObject jo = (JSONObject) jarry.get(i);
								TempEntity e = new TempEntity(jo);
								items.add(e);
							}
							// A page of fewer than 10 rows is the last one, so load-more turns off.
							if(jarry.length()<10){
								lv_activity_creditlist.setPullLoadEnable(false);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							CommonUtils.logException(e);
						}
					}
				}
				else if(status==3){
					if (CommonUtils.isEmpty(noRecord)) {
						// Its click handler makes the list visible again and auto-refreshes it,
						// which resets paging and reloads from the first page.
						noRecord = new NoRecordView(findViewById(android.R.id.content), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								lv_activity_creditlist.setVisibility(View.VISIBLE);
								lv_activity_creditlist.autoRefresh();
								noRecord.hide();
							}
						});
					}
					noRecord.setTip(CommonUtils.getStringSafe(jobj, "info")).show();
					// The list is hidden so that only the no-record tip is visible.
					lv_activity_creditlist.setVisibility(View.GONE);
				}
				else if(status==4){
					CommonUtils.showToast(CreditListActivity.this, CommonUtils.getStringSafe(jobj, "info"));
					// Rows already loaded are kept; only further paging stops.
					lv_activity_creditlist.setPullLoadEnable(false);
				}
				else CommonUtils.showToast(CreditListActivity.this, "数据加载有误...");
				// Stopping the header and footer and resetting netControl here lets the next
				// refresh or load-more go through.
				onLoad();
			}
		}, netControl);
	}

	private void initView() {
		lv_activity_creditlist = (XListView) findViewById(R.id.lv_activity_creditlist);
		lv_activity_creditlist.setPullRefreshEnable(true);
		lv_activity_creditlist.setPullLoadEnable(true);
		lv_activity_creditlist.setAutoLoadEnable(true);
		lv_activity_creditlist.setXListViewListener(this);
		lv_activity_creditlist.setRefreshTime(CommonUtils.currentTimeText());
		lv_activity_creditlist.autoRefresh();
		mAdapter = new MyAdapter(this);
		lv_activity_creditlist.setAdapter(mAdapter);
		lv_activity_creditlist.setVisibility(View.VISIBLE);
		
		lv_activity_creditlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    // Positions are one higher than the items index, so position 1 is items[0].
				    TempEntity e = items.get(position-1);
					String nicke_name = e.getInfo("show_name");
					// user_id must be a decimal integer string, or parseInt throws
					// NumberFormatException.
					int user_id = Integer.parseInt(e.getInfo("user_id"));
					Intent intent = new Intent();
					intent.putExtra("id", user_id);
					intent.putExtra("position", position-1);
					intent.putExtra("nike_name", nicke_name);
					CommonUtils.startActivityForResultWithClass(CreditListActivity.this, intent, ShowMemberActivity.class,0);
			}
		});
		
		// noRecord is only created inside the geneItems callback, so it is normally still null
		// here.
		if(!CommonUtils.isEmpty(noRecord)){
			noRecord.hide();
		}
		
	}

	public class MyAdapter extends BaseListAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * These return placeholders; the click handler reads items directly instead of using them.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated rows keep their ViewHolder as a tag, so recycled rows skip the findViewById
			// lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_activity_creditlist, null);
				holder.iv_creditlist_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_creditlist_head);
				holder.iv_creditlist_sex = (ImageView) convertView.findViewById(R.id.iv_creditlist_sex);
				holder.tv_creditlist_say = (TextView) convertView.findViewById(R.id.tv_creditlist_say);
				holder.tv_creditlist_age = (TextView) convertView.findViewById(R.id.tv_creditlist_age);
				holder.tv_creditlist_name = (TextView) convertView.findViewById(R.id.tv_creditlist_name);
				holder.tv_creditlist_label = (TextView) convertView.findViewById(R.id.tv_creditlist_label);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TempEntity e = items.get(position);
			String avatar = e.getInfo("avatar");
			String show_name = e.getInfo("show_name");
			String age = e.getInfo("age");
			String sign_name = e.getInfo("sign_name");
			String sex = e.getInfo("sex");
			String credit = e.getInfo("credit");
			if(!CommonUtils.isEmpty(avatar)){
				loadImgesFresco(avatar, holder.iv_creditlist_head,true);
			}
			if(!CommonUtils.isEmpty(show_name)){
				holder.tv_creditlist_name.setText(show_name);
			}
			// A missing age shows "0岁", and a missing signature clears the text.
			if(!CommonUtils.isEmpty(age)){
				holder.tv_creditlist_age.setText(age);
			}
			else{
				holder.tv_creditlist_age.setText("0岁");
			}
			if(!CommonUtils.isEmpty(sign_name)){
				holder.tv_creditlist_say.setText(sign_name);
			}
			else{
				holder.tv_creditlist_say.setText("");
			}
			if(!CommonUtils.isEmpty(sex)){
				// "1" selects the boy icon, and any other non-empty value selects the girl icon.
				if(sex.equals("1")){
					holder.iv_creditlist_sex.setBackgroundResource(R.drawable.contact_boy);
				}
				else{
					holder.iv_creditlist_sex.setBackgroundResource(R.drawable.contact_girl);
				}
			}
			if(!CommonUtils.isEmpty(credit)){
				// The credit value is shown as a percentage, so "95" becomes "95%", and a missing
				// value shows "0%".
				StringBuffer mStringBuffer = new StringBuffer().append(credit).append("%");
				holder.tv_creditlist_label.setText(mStringBuffer.toString());
			}
			else{
				holder.tv_creditlist_label.setText("0%");
			}
			return convertView;
		}

	}

	class ViewHolder {

		public SimpleDraweeView iv_creditlist_head;//头像
		
		public ImageView iv_creditlist_sex;//性别
		
		public TextView tv_creditlist_say;//心情

		public TextView tv_creditlist_age;//年龄
		
		public TextView tv_creditlist_name;//名称

		public TextView tv_creditlist_label;//信用

	}
	
	/**
	 * 下啦刷新工具布局消失
	 */
	final void onLoad() {
		netControl.reset();
		lv_activity_creditlist.stopRefresh();
		lv_activity_creditlist.stopLoadMore();
		lv_activity_creditlist.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}

	@Override
	public void onRefresh() {
		// A true result means the refresh is skipped and nothing is cleared.
		if (netControl.tryRefresh()) {
			return;
		} else {
			// A refresh starts over: back to the first page with an empty list.
			page.resetPage();
			items.clear();
			// autoRefresh in initView reaches this before the adapter is set.
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			geneItems();
		}
	}

	@Override
	public void onLoadMore() {
		if (netControl.tryLoad()) {
			return;
		} else {
			// The page advances before the fetch, so the reply is for the next page and is
			// appended to items.
			page.incrementPage();
			geneItems();
		}
	}

}
