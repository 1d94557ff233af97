/*
 * Displays one part-time job fetched from the server by the id passed in the launching intent.
 * initView reads the id, inflates the layout and requests the detail. The callback fills
 * parttimeEntity, companyId and the two attention flags, then wires the comment badge, the share
 * tip and a tabbed pager. The tab listener swaps the title, the operating button and the badge
 * visibility by page: page 0 uses the part-time flag and every other page uses the company flag.
 * The follow methods change those shared flags only after the server confirms, then redraw
 * themselves.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.fragment.JobDetailPagerAdapter;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.widget.PagerSlidingTabStrip;

import org.json.JSONObject;

public class ShowParttimeActivity extends NoMenuActivity {

	/**
	 * Read from the intent extra "id"; 0 counts as missing and stops loading.
	 */
	int parttimeId;
	int companyId;
	ViewPager pager;
	FragmentPagerAdapter adapter;
	PagerSlidingTabStrip indicator;
	RelativeLayout comment_bg_rl;
	TextView comment_bg_tv;
	LinearLayout is_my_share_ll;

	public ParttimeEntity parttimeEntity;

	/**
	 * Both come from the detail response: 1 means already followed or saved, 2 means not, and any
	 * other value hides the button.
	 */
	int parttimeAttention, companyAttention;

	/**
	 * Set from the detail response; only the value 1 shows the share tip.
	 */
	int is_my_share = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(JobDetailPagerAdapter.titles[0]);
		initView();
	}

	/**
	 * @Title: initView
	 * @Description: 获取兼职id并加载数据
	 */
	private void initView() {
		// getInt returns 0 when the key is absent, which the check below treats as invalid.
		parttimeId = getIntent().getExtras().getInt("id", 0);
		if (parttimeId == 0) {
			CommonUtils.showToast(this, "参数有误，无法查看兼职！");
		} else {
			// The findViewById lookups below only find these views after this layout is set, so
			// they must come after it.
			setView(getLayoutInflater().inflate(R.layout.parttime_show, null));
			comment_bg_rl = (RelativeLayout) findViewById(R.id.comment_bg_rl);
			comment_bg_tv = (TextView) findViewById(R.id.comment_bg_tv);
			is_my_share_ll = (LinearLayout) findViewById(R.id.is_my_share_ll);

			getJSON("/parttime/detail?parttime_id=" + parttimeId,
					new JsonCallback() {
						@Override
						public void jsonLoaded(JSONObject json) {
							// Any status other than 1 shows the server's info text and leaves the
							// pager unset.
							if (CommonUtils.getIntSafe(json, "status") != 1) {
								CommonUtils.showToast(ShowParttimeActivity.this,
										CommonUtils.getStringSafe(json, "info"));
							} else {
								parttimeEntity = new ParttimeEntity(
										CommonUtils
												.getJsonObjectSafe(json, "data"));
								// companyId is needed later by the request in setCompanyFollow.
								companyId = CommonUtils.parseIntSafe(parttimeEntity
										.getInfo("company_id"));
								comment_bg_rl.setVisibility(View.VISIBLE);
								int count = CommonUtils
										.parseIntSafe(parttimeEntity
												.getInfo("comment_number"));
								comment_bg_tv.setText(count + "评");
								// The font shrinks as the count gets longer: 99 shows at size 14
								// and 500 at size 12, while 1000 or more keeps the layout's size.
								if (count < 100) {
									comment_bg_tv.setTextSize(14);
								} else if (count < 1000) {
									comment_bg_tv.setTextSize(12);
								}
								comment_bg_rl
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// The id is read from parttimeEntity at click time,
												// and the entity is already set before this listener
												// exists.
												CommentActivity.startActivity(
														self,
														CommentActivity.TYPE_PARTTIME,
														CommonUtils
																.parseIntSafe(parttimeEntity
																		.getId()));
											}
										});
								parttimeAttention = CommonUtils
										.parseIntSafe(parttimeEntity
												.getInfo("is_attention"));
								companyAttention = CommonUtils
										.parseIntSafe(parttimeEntity
												.getInfo("company_attention"));

								pager = (ViewPager) findViewById(R.id.pager);
								indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
								indicator.setVisibility(View.VISIBLE);

								is_my_share = CommonUtils
										.parseIntSafe(parttimeEntity
												.getInfo("is_my_share"));
								// This only makes the tip visible and never hides it, so the page
								// listener hides it separately.
								showMyShareTip();

								indicator
										.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

											@Override
											public void onPageSelected(
													int position) {
												// position indexes titles directly, so titles needs
												// an entry for each page the adapter provides.
												setTitle(JobDetailPagerAdapter.titles[position]);
												// Page 0 is the job page; every other position is
												// treated as the company page.
												if (position == 0) {
													setParttimeFollow(parttimeAttention);
													comment_bg_rl
															.setVisibility(View.VISIBLE);
													showMyShareTip();
												} else {
													setCompanyFollow(companyAttention);
													comment_bg_rl
															.setVisibility(View.GONE);
													is_my_share_ll
															.setVisibility(View.GONE);
												}
											}

											@Override
											public void onPageScrolled(
													int position, float positionOffset,
													int positionOffsetPixels) {

											}

											@Override
											public void onPageScrollStateChanged(
													int state) {

											}
										});

								adapter = new JobDetailPagerAdapter(
										getSupportFragmentManager());
								pager.setAdapter(adapter);
								indicator.setViewPager(pager);
								// Draws the job page's button for the first page shown.
								setParttimeFollow(parttimeAttention);
							}
						}
					});
		}
	}

	/**
	 * Works like setParttimeFollow but for the company. Flag 1 means followed and 2 means not. A
	 * tap sends the opposite flag with companyId, and on status 1 it stores that flag in
	 * companyAttention and redraws. The listener keeps the flagType it was drawn with, so each
	 * redraw creates a fresh listener.
	 */
	final void setCompanyFollow(final int flagType) {// flagType=1已关注
		if (flagType == 1 || flagType == 2) {
			String txt = flagType == 1 ? "取消关注" : "关注企业";
			setOperating(txt, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getJSON("/parttime/follow_company?company_id=" + companyId
							+ "&flag_type=" + (flagType == 1 ? 2 : 1),
							new JsonCallback() {
								@Override
								public void jsonLoaded(JSONObject json) {
									// The toast shows the info text whether or not the change
									// succeeded.
									if (CommonUtils.getIntSafe(json, "status") == 1) {
										companyAttention = flagType == 1 ? 2 : 1;
										setCompanyFollow(companyAttention);
									}
									CommonUtils.showToast(ShowParttimeActivity.this, CommonUtils
											.getStringSafe(json, "info"));
								}
							});
				}
			});
		} else {
			hideOperating();
		}
	}

	/**
	 * Flag 1 means the part-time job is already saved and 2 means it is not. Any other value hides
	 * the operating button. A tap sends the opposite flag (1 sends 2, 2 sends 1), then, when the
	 * server reports status 1, stores that flag and redraws the button.
	 */
	final void setParttimeFollow(final int flagType) {// flagType=1已收藏
		if (flagType == 1 || flagType == 2) {
			String txt = flagType == 1 ? "取消收藏" : "收藏兼职";
			setOperating(txt, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getJSON("/parttime/follow_parttime?parttime_id="
							+ parttimeId + "&flag_type="
							+ (flagType == 1 ? 2 : 1), new JsonCallback() {
						@Override
						public void jsonLoaded(JSONObject json) {
							if (CommonUtils.getIntSafe(json, "status") == 1) {
								// For example, flag 1 sends flag_type=2; on success the stored
								// value becomes 2 and the button shows the save label again.
								parttimeAttention = flagType == 1 ? 2 : 1;
								setParttimeFollow(parttimeAttention);
							}
							CommonUtils.showToast(ShowParttimeActivity.this, CommonUtils
									.getStringSafe(json, "info"));
						}
					});
				}
			});
		} else {
			hideOperating();
		}
	}

	/**
	 * @Title: showMyShareTip
	 * @Description: 是我的推广时显示推广提示
	 */
	final void showMyShareTip() {
		if (is_my_share == 1) {
			is_my_share_ll.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On an OK result for request 99, the activity relaunches itself with the same id and
		// closes, so the detail is fetched again.
		if (requestCode == 99) {
			if (resultCode == RESULT_OK) {
				CommonUtils.startActivityWithId(self,
						ShowParttimeActivity.class, parttimeId);
				finish();
			}
		}
	}
}
