/*
 * Builds and refreshes the "me" tab of the main activity: a header with the user's profile, four
 * job-status shortcuts with count badges and a "more" menu built from a table. initView inflates
 * the layout and wires the pull-to-refresh scroll view, and initMenu turns my_more_menu into rows.
 * loadData fetches the user's own info and either shows the logged-out panel or fills in every
 * profile widget and click handler from the returned JSON. Each finished request calls onLoad
 * through the RequestTracker listener, which stops the refresh spinner. Refresh, back, select and
 * activity results all reload through loadData(false), and showRedDot rebuilds the menu so its
 * badges track the red-dot counts.
 */
package com.cydavio.student.ui.mainpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.MeEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.FootTraceActivity;
import com.cydavio.student.ui.InviteFriendActivity;
import com.cydavio.student.ui.ListParttimeActivity;
import com.cydavio.student.ui.MainActivity;
import com.cydavio.student.ui.WebViewShowActivity;
import com.cydavio.student.ui.base.BaseMainPage;
import com.cydavio.student.ui.member.AvatarSetActivity;
import com.cydavio.student.ui.member.CertificationActivity;
import com.cydavio.student.ui.member.EditInfoActivity;
import com.cydavio.student.ui.member.IntegralActivity;
import com.cydavio.student.ui.member.MyAboutActivity;
import com.cydavio.student.ui.member.MyApplyActivity;
import com.cydavio.student.ui.member.MyCapabilityActivity;
import com.cydavio.student.ui.member.MyMessageActivity;
import com.cydavio.student.ui.member.MyParttimeActivity;
import com.cydavio.student.ui.member.MyProposalActivity;
import com.cydavio.student.ui.member.MyReportActivity;
import com.cydavio.student.ui.member.WorkMasterActivity;
import com.cydavio.student.ui.wallet.WalletActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PushRegistrar;
import com.cydavio.student.util.RedDotManager;
import com.cydavio.student.util.TipRecorder;
import com.cydavio.student.view.RoundProgressBar;
import com.cydavio.student.widget.ScrollListener;
import com.cydavio.student.widget.XScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MeMainPage extends BaseMainPage implements OnClickListener, ScrollListener {

	/**
	 * Holds the page most recently built by the constructor; getMeMainPage returns it, or null
	 * before any page is built.
	 */
	private static MeMainPage meMainPage;
	/**
	 * Zero until a logged-in response sets it; showRedDot and the footprint menu entry use it to
	 * tell whether a user is loaded.
	 */
	int member_id = 0;
	/**
	 * The "data" object from the last logged-in response, handed on to the integral, edit-info,
	 * work-master and capability screens.
	 */
	JSONObject userInfo;
	/**
	 * Profile completeness percent from the server, capped at 100 before it drives the progress
	 * ring and the menu's right-hand text.
	 */
	int material;
	/**
	 * Level computed in loadData as a string, passed to WorkMasterActivity when the experience row
	 * is tapped.
	 */
	String parttime_rating;
	XScrollView mScroolView;
	MainActivity baseActivity;

	RoundProgressBar mRoundProgressBar;
	RelativeLayout my_menu_info_rl;

	// 我的职位选项

	final int[][] my_job_icon = {
			{ R.id.job_enroll, R.drawable.job_enroll, R.drawable.job_enroll2,
					R.string.my_job_enroll },
			{ R.id.job_sign, R.drawable.job_sign, R.drawable.job_sign2,
					R.string.my_job_sign },
			{ R.id.job_collection, R.drawable.job_collection,
					R.drawable.job_collection2, R.string.my_job_collection },
			{ R.id.job_evaluate, R.drawable.job_evaluate,
					R.drawable.job_evaluate2, R.string.my_job_evaluate } };
	/**
	 * Shortcut views in the same order as my_job_icon, so index i here matches row i there;
	 * loadData reads this list to set each shortcut's count badge.
	 */
	ArrayList jobIcon = new ArrayList();

	// 更多点击：{图标, 文字, 显示右箭头, 显示右侧文字}，空数组为分隔线

	final int[][] my_more_menu = { { R.drawable.me_job_custom,
			R.string.my_menu_custom, 1, 0 }, { R.drawable.me_apply,
			R.string.my_menu_apply, 1, 0 }, {}, { R.drawable.me_wallet,
			R.string.my_menu_wallet, 1, 0 }, { R.drawable.me_share,
			R.string.my_meun_invite, 1, 0 }, { R.drawable.me_integral,
			R.string.my_meun_integral, 1, 0 }, {}, { R.drawable.me_track,
			R.string.my_menu_record, 1, 0 }, { R.drawable.me_opinion,
			R.string.my_menu_proposal, 1, 0 }, { R.drawable.me_about,
			R.string.my_menu_aubot, 1, 0 }, {}, { R.drawable.me_exit,
			R.string.my_menu_exit, 1, 0 }, };

	/**
	 * Request code for the avatar screen; doResult reloads the profile when the request code and
	 * the result code both equal it.
	 */
	public static final int AVATAR_SET_CODE = 1;
	/**
	 * Request code used when the unverified badge opens CertificationActivity.
	 */
	public static final int CERTIFICATION_CODE = 2;
	private ImageView operating_icon;
	private TextView page_title;
	LinearLayout operating_icon_button;
	private RequestTracker netControl;

	public static MeMainPage getMeMainPage() {
		return meMainPage;
	}

	/**
	 * Keeps the activity for the calls that need MainActivity and registers this page as the
	 * static instance.
	 */
	public MeMainPage(MainActivity act) {
		super(act);

		baseActivity = act;
		meMainPage = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run first because it inflates mMainView, which this method returns.
		initView();
		showMIUIHeight();
		return mMainView;
	}

	private void initView() {

		// The tracker is passed into each getJSON call, and its end-of-process callback runs
		// onLoad to reset it and stop the scroll view's refresh.
		netControl = new RequestTracker(context);
		netControl.setListener(new ProcessListener() {

			@Override
			public void endProcess() {
				onLoad();
			}
		});
		mMainView = inflater.inflate(R.layout.activity_me_main,
				(ViewGroup) context.findViewById(R.id.main_view), false);

		page_title = (TextView) mMainView.findViewById(R.id.page_title);
		page_title.setText(R.string.title_me_main);

		operating_icon_button = (LinearLayout) mMainView
				.findViewById(R.id.operating_icon_button);
		operating_icon = (ImageView) mMainView
				.findViewById(R.id.operating_icon);
		operating_icon.setImageResource(R.drawable.open_right_menu);

		mScroolView = (XScrollView) mMainView.findViewById(R.id.scrool_view);
		// The scrolling content comes from its own layout and is placed inside XScrollView, so
		// later lookups of content views go through mScroolView.
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.scrool_content_main_me, null);
		mScroolView.setContentView(root);
		mScroolView.setPullRefreshEnable(true);
		// Only pull-to-refresh is on, so onLoadMore is left empty.
		mScroolView.setPullLoadEnable(false);
		mScroolView.setIXScrollViewListener(this);
		mScroolView.setRefreshTime(CommonUtils.currentTimeText());

		// Column 0 of each my_job_icon row is both the view id and the click tag, so onClick can
		// switch on it. Column 2 is the image shown and column 3 the label.
		for (int i = 0; i < my_job_icon.length; i++) {
			View view = mScroolView.findViewById(my_job_icon[i][0]);
			view.setTag(my_job_icon[i][0]);
			view.setOnClickListener(this);
			((ImageView) view.findViewById(R.id.icon_img))
					.setImageResource(my_job_icon[i][2]);
			((TextView) view.findViewById(R.id.icon_text))
					.setText(my_job_icon[i][3]);
			jobIcon.add(view);
		}

		initMenu();
	}

	/**
	 * Each row's tag is its index into my_more_menu, separators included, and the switch picks the
	 * action by the row's icon resource, not by its position.
	 */
	private OnClickListener menuClickListener = new OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();

			// The key is built the same way as in initMenu, from the menu tag and the row's label
			// text, so clearing it here removes the badge the next time the menu is built.
			String key = RedDotManager.formatKey(
					RedDotManager.TAG_ME_MENU_KEY,
					context.getResources().getString(my_more_menu[tag][1]));
			context.redDot2Utils.clear(key);

			switch (my_more_menu[tag][0]) {
			case R.drawable.me_integral:
				IntegralActivity.actionStart(context, userInfo);
				break;
			case R.drawable.me_share:
				Intent intent = new Intent();
				intent.putExtra("member_id", member_id);
				CommonUtils.startActivityWithClass(context, intent,
						InviteFriendActivity.class);
				break;
			case R.drawable.me_wallet:
				WalletActivity.actionStart(context);
				break;
			case R.drawable.me_about:
				CommonUtils.startActivityByClass(context, MyAboutActivity.class);
				break;
			case R.drawable.me_opinion:
				CommonUtils.startActivityByClass(context,
						MyProposalActivity.class);
				break;
			case R.drawable.me_exit:
				baseActivity.doLogoff();
				break;
			case R.drawable.me_apply:
				CommonUtils.startActivityByClass(context, MyApplyActivity.class);
				break;
			case R.drawable.me_report:
				CommonUtils.startActivityByClass(context, MyReportActivity.class);
				break;
			case R.drawable.me_job_custom:
				Intent intent2 = new Intent();
				intent2.putExtra("shortcut", 10);
				intent2.putExtra("type", 2);
				CommonUtils.startActivityWithClass(context, intent2,
						ListParttimeActivity.class);
				break;
			case R.drawable.me_track:
				// The footprint screen needs a loaded member, so without a member id and user info
				// it opens login instead.
				if (!CommonUtils.isEmpty(member_id)
						&& !CommonUtils.isEmpty(userInfo)) {
					FootTraceActivity.actionStart(
							context,
							member_id,
							CommonUtils.getStringSafe(userInfo,
									"avatar"));
				} else {
					context.doLogin(1);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * removeAllViews first makes the method safe to call again, as showRedDot does, without
	 * stacking duplicate rows.
	 */
	private void initMenu() {
		LinearLayout my_operating_button = (LinearLayout) mScroolView
				.findViewById(R.id.my_more_menu);

		my_operating_button.removeAllViews();

		for (int i = 0; i < my_more_menu.length; i++) {
			// An empty row in the table becomes a gray divider; it still uses an index, which
			// keeps the tags of later rows equal to their table positions.
			if (my_more_menu[i].length == 0) {
				View grayLine = inflater.inflate(R.layout.gray_line,
						my_operating_button, false);
				my_operating_button.addView(grayLine);
			} else {
				RelativeLayout rlu = (RelativeLayout) inflater.inflate(
						R.layout.my_more_menu, my_operating_button, false);
				rlu.setTag(i);
				rlu.setOnClickListener(menuClickListener);
				// The reference is kept only when a row has this icon, and loadData writes the
				// completeness percent into that row's right-hand text.
				if (my_more_menu[i][0] == R.drawable.me_personal_center) {
					my_menu_info_rl = rlu;
				}

				View redDot = rlu.findViewById(R.id.red_dot);
				String key = RedDotManager.formatKey(
						RedDotManager.TAG_ME_MENU_KEY, context.getResources()
								.getString(my_more_menu[i][1]));
				// A row shows its red dot only while the count stored under its label-based key is
				// above zero.
				if (context.redDot2Utils.getNum(key) > 0) {
					redDot.setVisibility(View.VISIBLE);
				} else {
					redDot.setVisibility(View.GONE);
				}

				((ImageView) rlu.findViewById(R.id.icon_img))
						.setImageResource(my_more_menu[i][0]);
				((TextView) rlu.findViewById(R.id.icon_text))
						.setText(my_more_menu[i][1]);

				// Flags of 1 make the arrow or right-hand text visible; other values leave the
				// layout's default visibility as it is.
				if (my_more_menu[i][2] == 1) {
					rlu.findViewById(R.id.icon_right).setVisibility(View.VISIBLE);
				}

				if (my_more_menu[i][3] == 1) {
					rlu.findViewById(R.id.icon_text_right).setVisibility(
							View.VISIBLE);
				}

				my_operating_button.addView(rlu);
			}
		}
	}

	private void loadData(boolean showToast) {
		// The no-login flag is cleared before each request; the response then decides, by its
		// status, which panel the page shows.
		context.setNoLogin(false);
		context.getJSON("/member_info/get_selfuserinfo", new JsonCallback() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void jsonLoaded(JSONObject json) {
				int status = CommonUtils.getIntSafe(json, "status");
				mScroolView.findViewById(R.id.user_loading).setVisibility(
						View.GONE);

				// Status 11 or 12 means no usable login: the logged-out panel with login and
				// register buttons is shown and the right-menu button is hidden. Only 12 also
				// shows a toast saying the login has expired. Any other status is treated as
				// logged in.
				if (status == 11 || status == 12) {
					mScroolView.findViewById(R.id.user_login_no_info)
							.setVisibility(View.VISIBLE);
					mScroolView.findViewById(R.id.user_login_info).setVisibility(
							View.GONE);

					if (status == 12)
						CommonUtils.showToast(context, "您的登录信息已经过期，请重新登录！");

					Button but_login = (Button) mScroolView
							.findViewById(R.id.button_login);
					but_login.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							context.doLogin(3);
						}
					});
					Button but_register = (Button) mScroolView
							.findViewById(R.id.button_register);
					but_register.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							context.doRegister();
						}
					});
					operating_icon_button.setVisibility(View.GONE);

				} else {
					mScroolView.findViewById(R.id.user_login_no_info)
							.setVisibility(View.GONE);
					mScroolView.findViewById(R.id.user_login_info).setVisibility(
							View.VISIBLE);

					TipRecorder.record(context, 121001);
					// Stored before the empty check below, so the activity and later clicks see
					// the latest object even when it is empty.
					userInfo = CommonUtils.getJsonObjectSafe(json, "data");

					baseActivity.setUserInfo(userInfo);

					operating_icon_button.setVisibility(View.VISIBLE);
					baseActivity.unLockRightMenu();
					operating_icon_button
							.setOnClickListener(new OnClickListener() {

								public void onClick(View v) {
									baseActivity.openRightMenu();
								}
							});

					// Every profile widget below is filled only when the data object is not empty;
					// otherwise only the panels and the menu button change.
					if (!CommonUtils.isEmpty(userInfo)) {
						member_id = CommonUtils.getIntSafe(userInfo,
								"member_id");

						final JSONObject headImagesInfo = CommonUtils
								.getJsonObjectSafe(userInfo,
										"head_images_info");
						// The banner appears only when head_images_info is present, and it is
						// tappable only when that object also has a non-empty url.
						if (!CommonUtils.isEmpty(headImagesInfo)) {
							SimpleDraweeView adView = (SimpleDraweeView) mScroolView
									.findViewById(R.id.user_info_ad_iv);
							adView.setVisibility(View.VISIBLE);
							baseActivity.loadImgesFresco(
									CommonUtils.getStringSafe(headImagesInfo,
											"img"), adView, true);
							if (!CommonUtils.isEmpty((Object) CommonUtils
									.getStringSafe(headImagesInfo, "url"))) {
								adView.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										WebViewShowActivity.startActivity(
												baseActivity,
												CommonUtils.getStringSafe(
														headImagesInfo, "title"),
												CommonUtils.getStringSafe(
														headImagesInfo, "url"));
									}
								});
							}
						}

						TextView user_name = (TextView) mScroolView
								.findViewById(R.id.user_name);
						user_name.setText(CommonUtils.getStringSafe(userInfo,
								"nike_name"));

						// With vip_level 1, both the badge and the user name carry the user_is_vip
						// tag, so either one opens web page 8 through onClick.
						if (CommonUtils.getIntSafe(userInfo,
								"vip_level") == 1) {
							View user_is_vip = mScroolView
									.findViewById(R.id.user_is_vip);
							user_is_vip.setVisibility(View.VISIBLE);
							user_is_vip.setTag(R.id.user_is_vip);
							user_is_vip.setOnClickListener(MeMainPage.this);
							user_name.setTag(R.id.user_is_vip);
							user_name.setOnClickListener(MeMainPage.this);
						} else {
							mScroolView.findViewById(R.id.user_is_vip)
									.setVisibility(View.GONE);
						}

						mScroolView.findViewById(R.id.me_message)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										CommonUtils.startActivityByClass(
												context,
												MyMessageActivity.class);
									}
								});

						Button user_verify = (Button) mScroolView
								.findViewById(R.id.user_verify);
						// hallmark 1 marks a verified member, and tapping shows a congratulation
						// message. hallmark 3 means photos are under review, and tapping shows a
						// toast. Any other value offers CertificationActivity for a result.
						if (CommonUtils.getIntSafe(userInfo,
								"hallmark") == 1) {
							user_verify
									.setBackgroundResource(R.drawable.verify_yes_shape_bg);
							user_verify.setText(R.string.user_verify_yes);
							user_verify
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											context.showError("恭喜，您已经通过会员实名认证！");
										}
									});
						} else if (CommonUtils.getIntSafe(userInfo,
								"hallmark") == 3) {
							user_verify
									.setBackgroundResource(R.drawable.verify_no_shape_bg);
							user_verify.setText(R.string.user_verify_audit);
							user_verify
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											CommonUtils.showToast(context,
													"您的认证照片正在审核中！");
										}
									});
						} else {
							user_verify
									.setBackgroundResource(R.drawable.verify_no_shape_bg);
							user_verify.setText(R.string.user_verify_no);
							mScroolView
									.findViewById(R.id.user_verify)
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											CommonUtils.startActivityById(
													context,
													CertificationActivity.class,
													CERTIFICATION_CODE);
										}
									});
						}

						String avatar = CommonUtils.getStringSafe(userInfo,
								"avatar");

						SimpleDraweeView user_head_iv = (SimpleDraweeView) mScroolView
								.findViewById(R.id.user_head_img_iv);
						context.loadImgesFresco(avatar, user_head_iv, true);

						user_head_iv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								toAvatarSet();
							}
						});

						material = CommonUtils.getIntSafe(userInfo,
								"material");
						if (material > 100) {
							material = 100;
						}
						mRoundProgressBar = (RoundProgressBar) mScroolView
								.findViewById(R.id.user_info_progress);

						// 完善度
						final int target = material;
						// Animates the ring from 0 to the target in steps of 1, sleeping 2000 /
						// target ms per step so the fill takes about two seconds. For target 80
						// that is 25 ms per step. Math.max avoids dividing by zero, and with
						// target 0 the loop never runs.
						new Thread(new Runnable() {
							@Override
							public void run() {
								int step = 0;
								mRoundProgressBar.setProgress(step);
								while (step < target) {
									step++;
									mRoundProgressBar.setProgress(step);
									try {
										Thread.sleep(2000 / Math.max(target, 1));
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();

						// The count arrives as a string and is parsed with the safe helper before
						// the level is computed.
						int parttime_nums = CommonUtils
								.parseIntSafe(CommonUtils.getStringSafe(
										userInfo,
										"parttime_nums"));
						// 等级：满足 i + i * i / 2 <= 兼职次数 的最大 i（最高 50）
						int temp_index = 0;
						// For example, with 10 jobs: i=1 gives 1.5, i=2 gives 4 and i=3 gives 7.5,
						// all within 10, but i=4 gives 12, so the level is 3. Level 50 needs at
						// least 1300 jobs.
						for (int i = 1; i <= 50; i++) {
							if (i + i * i * 0.5 > parttime_nums) {
								break;
							} else {
								temp_index = i;
							}
						}
						parttime_rating = temp_index + "";
						TextView experience_job_num = (TextView) mScroolView
								.findViewById(R.id.experience_job_num);
						experience_job_num.setText(temp_index + "" + "级");

						mScroolView.findViewById(R.id.experience_job_rl)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										WorkMasterActivity.actionStart(context,
												userInfo,
												parttime_rating);

									}
								});

						TextView my_capability = (TextView) mScroolView
								.findViewById(R.id.my_capability_num);
						my_capability.setText(CommonUtils.getStringSafe(
								userInfo, "credit") + "" + "%");
						mScroolView.findViewById(R.id.my_capability_rl)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										MyCapabilityActivity.actionStart(
												context, userInfo, 0);
									}
								});

						TextView my_credit_num = (TextView) mScroolView
								.findViewById(R.id.my_credit_num);
						my_credit_num.setText(CommonUtils.getStringSafe(
								userInfo, "evaluate"));
						mScroolView.findViewById(R.id.my_credit_rl)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										CommonUtils.openWebView(
												context,
												7);
									}
								});

						// The right-hand percent is written only if initMenu found the matching
						// row.
						if (my_menu_info_rl != null) {
							((TextView) my_menu_info_rl
									.findViewById(R.id.icon_text_right))
									.setText(material + "%");
						}

						TextView tv = (TextView) mScroolView
								.findViewById(R.id.job_help_tv);
						tv.setVisibility(View.VISIBLE);
						mScroolView.findViewById(R.id.job_help_img)
								.setVisibility(View.VISIBLE);

						tv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								CommonUtils.openWebView(context,
										3);
							}
						});

						TextView me_job_show_all = (TextView) mScroolView
								.findViewById(R.id.me_job_show_all);
						me_job_show_all.setVisibility(View.VISIBLE);
						me_job_show_all.setTag(R.id.me_job_show_all);
						me_job_show_all.setOnClickListener(MeMainPage.this);

						// The badge for shortcut i reads element i + 1 of the parttime array, so
						// element 0 is not shown here. A missing or bad element throws, and the
						// error is logged for that shortcut only, leaving its badge as it was.
						JSONArray parttimeArr = CommonUtils
								.getJsonArraySafe(userInfo,
										"parttime");
						for (int i = 0; i < my_job_icon.length; i++) {

							View view = (View) jobIcon.get(i);
							if (CommonUtils.isEmpty(view)) {
								continue;
							}
							try {
								int position = i + 1;
								int number = CommonUtils.parseIntSafe(""
										+ parttimeArr.get(position));

								Button tv_red_dot = (Button) view
										.findViewById(R.id.red_dot);
								if (number > 0) {
									tv_red_dot.setText(number + "");
									tv_red_dot.setVisibility(View.VISIBLE);
								} else {
									tv_red_dot.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								CommonUtils.logException(e);
							}
						}
						// Registration for push uses the member id read again from the same data
						// object.
						PushRegistrar.register(baseActivity, CommonUtils
								.getIntSafe(userInfo, "member_id"));
					}
				}
			}
		}, netControl, showToast);
	}

	public void toEditInfo() {
		Intent intent = new Intent();

		// The current userInfo is wrapped in a MeEntity and passed as the "me_entity" extra to the
		// edit screen.
		MeEntity meEntity = new MeEntity(userInfo);
		intent.putExtra("me_entity", meEntity);
		CommonUtils.startActivityWithClass(baseActivity, intent,
				EditInfoActivity.class);
	}

	final void toAvatarSet() {
		AvatarSetActivity.actionStart(baseActivity, AVATAR_SET_CODE);
	}

	public void doBack() {
		loadData(false);
	}

	public void doSelect() {
		loadData(false);
	}

	protected void loadingData() {
		loadData(false);
	}

	/**
	 * The switch is on the result code, and the reload happens only when the request code matches
	 * too.
	 */
	public void doResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case AVATAR_SET_CODE:
			if (requestCode == AVATAR_SET_CODE) {
				loadData(false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Besides the base class's dots, this shows the operating button's dot only when the edit-info
	 * count is positive, the button is visible and a member id is loaded. The menu is then rebuilt
	 * so its row badges match the current counts. Any exception is logged instead of thrown.
	 */
	@Override
	public void showRedDot() {
		super.showRedDot();
		try {
			View mOperatingButtonRed = mMainView
					.findViewById(R.id.operating_button_red);
			if (mOperatingButtonRed != null) {
				if (context.redDot2Utils
						.getNum(RedDotManager.TAG_ME_EDIT_INFO) > 0
						&& operating_icon_button.getVisibility() == View.VISIBLE
						&& member_id != 0) {
					mOperatingButtonRed.setVisibility(View.VISIBLE);
				} else {
					mOperatingButtonRed.setVisibility(View.GONE);
				}
			}
			initMenu();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Runs when the tracker reports the end of a request: it resets the tracker, ends both
	 * scroll-view animations, stamps the refresh time and hides the activity's tip.
	 */
	final void onLoad() {
		netControl.reset();
		mScroolView.stopRefresh();
		mScroolView.stopLoadMore();
		mScroolView.setRefreshTime(CommonUtils.currentTimeText());
		context.hideTip();
	}

	@Override
	public void onClick(View v) {
		// Tags are set as view ids by initView and loadData, and the job shortcuts open
		// MyParttimeActivity on tabs 0 to 4, with "show all" opening tab 0.
		int tag = (Integer) v.getTag();

		CommonUtils.logInfo(context, "tag=" + tag);

		switch (tag) {
		case R.id.me_job_show_all:
			CommonUtils.startActivityWithId((Context) context, MyParttimeActivity.class,
					0);
			break;
		case R.id.job_enroll:
			CommonUtils.startActivityWithId((Context) context, MyParttimeActivity.class,
					1);
			break;
		case R.id.job_sign:
			CommonUtils.startActivityWithId((Context) context, MyParttimeActivity.class,
					2);
			break;
		case R.id.job_collection:
			CommonUtils.startActivityWithId((Context) context, MyParttimeActivity.class,
					3);
			break;
		case R.id.job_evaluate:
			CommonUtils.startActivityWithId((Context) context, MyParttimeActivity.class,
					4);
			break;
		case R.id.user_is_vip:
			CommonUtils.openWebView(context, 8);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		loadData(false);
	}

	@Override
	public void onLoadMore() {

	}
}
