/*
 * Shows a company profile for the id passed in the intent and lets the user follow or unfollow it.
 * onCreate rejects an id of 0; otherwise loadData fetches the detail, installs the layout, and
 * calls setData, which fills the header, binds the follow button and calls initTag, which opens
 * tab 0. The three tabs are the profile text, a paged job list and a paged evaluation list.
 * getTagView builds each tab on first use and caches it in tag_view. Each list fetches its first
 * page when it is built, then refreshes by clearing and reloading, and loads more by advancing the
 * page.
 */
package com.cydavio.student.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.EvaluateAdapter;
import com.cydavio.student.adapter.ParttimeListAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.CompanyEntity;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ShowCompanyActivity extends NoMenuActivity {

	/**
	 * The index in this array is the tab index shared by showTag, getTagView and tag_view.
	 */
	private int[] tag = { R.id.company_profile_tv, R.id.is_hiring_tv, R.id.score_tv };
	FrameLayout company_info_fl;
	CompanyEntity entity;
	private LayoutInflater inflater;
	int company_id;
	/**
	 * Tabs 1 and 2 are XListViews, which the load callbacks cast back to stop their indicators.
	 */
	View[] tag_view = new View[3];
	ArrayList parttimeTtems = new ArrayList();
	/**
	 * Job page number, starting at 1; onRefresh sets it back to 1 and onLoadMore adds one.
	 */
	int parttimeP = 1;
	BaseListAdapter parttimeAdapter;
	ArrayList evaluateTtems = new ArrayList();
	PageCounter evaluateP = new PageCounter();
	BaseListAdapter evaluateAdapter;

	/**
	 * Fetches one page of evaluations of this company (user_type=30) and appends them to
	 * evaluateTtems. Pull-to-load is disabled on a short page or on status 4. After every
	 * response, including errors, onLoadEvaluate stops the list indicators.
	 */
	final void getEvaluateItems() {
		if (company_id == 0) {
			CommonUtils.showToast(this, "数据有误，无法加载企业岗位！");
		} else {
			getJSON(evaluateP.appendPageParam("/evaluate/list_evaluate?user_id=" + company_id + "&user_type=30"),
					new JsonCallback() {
						@Override
						public void jsonLoaded(JSONObject json) {
							Integer status = CommonUtils.getIntSafe(json, "status");
							if (status == 1) {
								JSONArray data = CommonUtils.getJsonArraySafe(json, "data");
								if (data == null) {
									CommonUtils.showToast(ShowCompanyActivity.this, "数据加载有误...");
								} else {
									try {
										for (int i = 0; i < data.length(); i++) {
											// Items are appended rather than replacing the list;
											// onRefresh clears the list before asking for page 1
											// again.
											JSONObject item = (JSONObject) data.get(i);
											TempEntity entity = new TempEntity(item);
											evaluateTtems.add(entity);
										}
										// A page with fewer than 10 items is the last one.
										if (data.length() < 10) {
											((XListView) tag_view[2]).setPullLoadEnable(false);
										}
										CommonUtils.logInfo(ShowCompanyActivity.this, "items=" + evaluateTtems);
										evaluateAdapter.notifyDataSetChanged();
									} catch (JSONException e) {
										CommonUtils.logException(e);
									}
								}
							} else {
								CommonUtils.showToast(ShowCompanyActivity.this, CommonUtils.getStringSafe(json, "info"));
								// Status 4 also turns off loading more, after the server's info
								// message has been shown.
								if (status == 4) {
									((XListView) tag_view[2]).setPullLoadEnable(false);
								}
							}
							onLoadEvaluate();
						}
					}, false);

		}
	}

	final void getParttimeItems() {
		if (company_id == 0) {
			CommonUtils.showToast(this, "数据有误，无法加载企业岗位！");
		} else {
			// The company id comes from the loaded entity rather than the company_id field; entity
			// is set because tabs are only built after setData.
			getJSON("/parttime/parttime_list?company_id=" + entity.getInfo("company_id") + "&p=" + parttimeP, new JsonCallback() {

				@Override
				public void jsonLoaded(JSONObject json) {
					Integer status = CommonUtils.getIntSafe(json, "status");
					if (status == 1) {
						JSONArray data = CommonUtils.getJsonArraySafe(json, "data");
						if (data == null) {
							CommonUtils.showToast(ShowCompanyActivity.this, "数据加载有误...");
						} else {
							try {
								for (int i = 0; i < data.length(); i++) {
									JSONObject item = (JSONObject) data.get(i);
									ParttimeEntity entity = new ParttimeEntity(item);
									parttimeTtems.add(entity);
								}
								// Same rule as evaluations: fewer than 10 jobs means no further
								// page is requested.
								if (data.length() < 10) {
									((XListView) tag_view[1]).setPullLoadEnable(false);
								}
								CommonUtils.logInfo(ShowCompanyActivity.this, "items=" + parttimeTtems);
								parttimeAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								CommonUtils.logException(e);
							}
						}
					} else {
						CommonUtils.showToast(ShowCompanyActivity.this, CommonUtils.getStringSafe(json, "info"));
						if (status == 4) {
							((XListView) tag_view[1]).setPullLoadEnable(false);
						}
					}
					onLoadParttime();
				}
			}, false);
		}
	}

	private View getTagView(int tag) {
		// Returns the cached tab when one exists, so each tab is inflated and its first fetch runs
		// only once.
		if (!CommonUtils.isEmpty(tag_view[tag])) {
			return tag_view[tag];
		} else {
			View view = null;
			XListView list = null;
			switch (tag) {
			case 0:
				view = inflater.inflate(R.layout.company_info_tag1, company_info_fl, false);
				TextView company_info_tv = (TextView) view.findViewById(R.id.company_info_tv);
				// The HTML description is parsed and flattened to plain text by toString, so the
				// markup is dropped.
				company_info_tv.setText(Html.fromHtml(entity.getInfo("company_about")).toString());
				break;
			case 1:
				list = (XListView) inflater.inflate(R.layout.company_info_tag2, company_info_fl, false);
				view = list;
				list.setPullRefreshEnable(true);
				list.setPullLoadEnable(true);
				list.setAutoLoadEnable(true);
				list.setRefreshTime(CommonUtils.currentTimeText());
				list.setXListViewListener(new XListViewListener() {
					@Override
					public void onRefresh() {
						// The list is cleared and the adapter notified before the request, so old
						// rows vanish while page 1 loads.
						parttimeP = 1;
						parttimeTtems.clear();
						parttimeAdapter.notifyDataSetChanged();
						getParttimeItems();
					}

					@Override
					public void onLoadMore() {
						parttimeP++;
						getParttimeItems();
					}
				});
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView arg0, View view, int position, long arg3) {
						if (position > 0) {
							// Row positions are one ahead of parttimeTtems: position 1 maps to
							// item 0, and position 0 is ignored.
							ParttimeEntity item = (ParttimeEntity) parttimeTtems.get(position - 1);
							CommonUtils.startActivityWithId(ShowCompanyActivity.this, ShowParttimeActivity.class, CommonUtils.parseIntSafe(item.getId()));
						}
					}
				});
				// The adapter must exist before getParttimeItems, because its callback calls
				// notifyDataSetChanged on it.
				parttimeAdapter = new ParttimeListAdapter(this, parttimeTtems);
				list.setAdapter(parttimeAdapter);
				getParttimeItems();
				break;
			case 2:
				list = (XListView) inflater.inflate(R.layout.company_info_tag2, company_info_fl, false);
				view = list;
				list.setPullRefreshEnable(true);
				list.setPullLoadEnable(true);
				list.setAutoLoadEnable(true);
				list.setRefreshTime(CommonUtils.currentTimeText());
				list.setXListViewListener(new XListViewListener() {
					@Override
					public void onRefresh() {
						evaluateP.resetPage();
						evaluateTtems.clear();
						evaluateAdapter.notifyDataSetChanged();
						getEvaluateItems();
					}

					@Override
					public void onLoadMore() {
						evaluateP.incrementPage();
						getEvaluateItems();
					}
				});
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView view, View view2, int position, long arg3) {
					}
				});
				evaluateAdapter = new EvaluateAdapter(this, evaluateTtems);
				list.setAdapter(evaluateAdapter);
				getEvaluateItems();
				break;
			}
			// The view is cached only after the first fetch has been started. If that fetch
			// completes first, onLoadParttime or onLoadEvaluate finds no list yet, and the
			// exception is logged.
			tag_view[tag] = view;
			return view;
		}
	}

	private void initTag() {
		for (int r = 0; r < tag.length; r++) {
			TextView id = (TextView) findViewById(tag[r]);
			// Each label stores its own index as its view tag, which the click handler reads back
			// to pick the tab.
			id.setTag(r);
			id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int tag = (Integer) view.getTag();
					showTag(tag);
				}
			});
		}
		showTag(0);
	}

	private void loadData() {
		// On a non-empty "data" object, the company_info layout is inflated and installed before
		// setData runs. Otherwise the screen toasts and finishes.
		getJSON("/company_info/detail?company_id=" + company_id, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				JSONObject data = CommonUtils.getJsonObjectSafe(json, "data");
				if (!CommonUtils.isEmpty(data)) {
					entity = new CompanyEntity(data);
					View view = getLayoutInflater().inflate(R.layout.company_info, null);
					company_info_fl = (FrameLayout) view.findViewById(R.id.company_info_fl);
					// setData finds its views with findViewById, so the layout has to be set as
					// the view first.
					setView(view);
					setData();
				} else {
					CommonUtils.showToast(ShowCompanyActivity.this, "数据获取有误，无法继续操作！");
					finish();
				}
			}
		});
	};

	/**
	 * Stops both the refresh and the load-more indicators and stamps the refresh time. Failures
	 * are logged rather than thrown.
	 */
	final void onLoadEvaluate() {
		try {
			XListView list = (XListView) tag_view[2];
			list.stopRefresh();
			list.stopLoadMore();
			list.setRefreshTime(CommonUtils.currentTimeText());
			hideTip();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	final void onLoadParttime() {
		try {
			XListView list = (XListView) tag_view[1];
			list.stopRefresh();
			list.stopLoadMore();
			list.setRefreshTime(CommonUtils.currentTimeText());
			hideTip();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * The flag is the current follow state. With 1, the button reads as unfollow and sends
	 * flag_type=2. With 2, it reads as follow and sends flag_type=1. Any other value hides the
	 * button.
	 */
	final void setCompanyFollow(final int flag) {
		if (flag == 1 || flag == 2) {
			setOperating(flag == 1 ? "取消关注" : "关注企业", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String url = "/parttime/follow_company?company_id=" + company_id + "&flag_type=" + (flag == 1 ? 2 : 1);
					getJSON(url, new JsonCallback() {
						@Override
						public void jsonLoaded(JSONObject json) {
							// Re-binds the button with the opposite flag only when the server
							// accepts the change.
							if (CommonUtils.getIntSafe(json, "status") == 1) {
								// Success rebinds with the flipped state, so the next click sends
								// the opposite request.
								setCompanyFollow(flag == 1 ? 2 : 1);
							}
							CommonUtils.showToast(ShowCompanyActivity.this, CommonUtils.getStringSafe(json, "info"));
						}
					});
				}
			});
		} else {
			hideOperating();
		}
	}

	final void setData() {
		((TextView) findViewById(R.id.company_name_tv)).setText(entity.getInfo("company_name"));
		ImageView verified_iv = (ImageView) findViewById(R.id.verified_iv);
		ImageView unauthorized_iv = (ImageView) findViewById(R.id.unauthorized_iv);
		if (CommonUtils.parseIntSafe(entity.getInfo("company_hallmark")) == 1) {
			verified_iv.setVisibility(View.VISIBLE);
			unauthorized_iv.setVisibility(View.GONE);
		} else {
			verified_iv.setVisibility(View.GONE);
			unauthorized_iv.setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.register_tv)).setText(entity.getInfo("company_reg_time"));
		((TextView) findViewById(R.id.favorites_tv)).setText(CommonUtils.parseIntSafe(entity.getInfo("company_attention_num")) + "次");
		// The logo is loaded into the company_logo_iv view through loadImgesFresco.
		loadImgesFresco(entity.getInfo("logo_path"), (SimpleDraweeView) findViewById(R.id.company_logo_iv), true);
		((TextView) findViewById(R.id.cumulative_tv)).setText(entity.getInfo("company_admit"));
		((TextView) findViewById(R.id.credit_tv)).setText(CommonUtils.parseIntSafe(entity.getInfo("company_credit")) + "%");
		// every 20 points of the evaluation score light one more star
		int level = (CommonUtils.parseIntSafe(entity.getInfo("company_evaluate")) / 20 - 1);
		int[] star = { R.id.level_star_iv1, R.id.level_star_iv2, R.id.level_star_iv3, R.id.level_star_iv4, R.id.level_star_iv5 };
		for (int r = 0; r < 5; r++) {
			if (r <= level) {
				((ImageView) findViewById(star[r])).setImageResource(R.drawable.level_star);
			} else {
				((ImageView) findViewById(star[r])).setImageResource(R.drawable.level_star_2);
			}
		}
		((TextView) findViewById(R.id.score_tv)).setText("评分（" + CommonUtils.parseIntSafe(entity.getInfo("company_evaluate_number")) + "）");
		// company_attention decides the initial follow button state; see setCompanyFollow.
		setCompanyFollow(CommonUtils.parseIntSafe(entity.getInfo("company_attention")));
		// initTag runs last, because tab 0 reads entity and needs company_info_fl, which loadData
		// set.
		initTag();
	}

	/**
	 * Swaps the frame's content for the chosen tab and underlines only that tab's label, so other
	 * labels lose the underline.
	 */
	final void showTag(int tag) {
		company_info_fl.removeAllViews();
		company_info_fl.addView(getTagView(tag));
		for (int r = 0; r < this.tag.length; r++) {
			TextView id = (TextView) findViewById(this.tag[r]);
			if (tag == r) {
				id.setBackgroundResource(R.drawable.bottom_blue_line);
			} else {
				id.setBackgroundResource(R.color.transparent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle args) {
		super.onCreate(args);
		inflater = getLayoutInflater();
		setTitle("查看企业");
		// A missing id falls back to 0, which the check below treats as invalid.
		company_id = this.getIntent().getExtras().getInt("id", 0);
		if (company_id == 0) {
			CommonUtils.showToast(this, "参数有误，无法继续操作！");
			finish();
		} else {
			loadData();
		}
	}
	
}
