/*
 * Shows a member's profile screen. The caller passes a member id, display name, list position and
 * source type as intent extras, and the screen asks the server for the profile before building any
 * content. When the response arrives, the layout is inflated and attached, the header, ratings,
 * tags, footprint and latest post are filled in from the returned member data, and the
 * more-actions popup is built. The server's friendship flag decides which footer buttons appear
 * and what they do. Deleting a friend from the popup ends the screen with result code 86, so the
 * caller can drop the entry at the stored position.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.ActionItem;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.member.EditNoteActivity;
import com.cydavio.student.ui.member.MyMessageDialogActivity;
import com.cydavio.student.ui.member.ShowHeads;
import com.cydavio.student.ui.topic.ShowHeTopicActivity;
import com.cydavio.student.util.ActionItemListener;
import com.cydavio.student.util.ActionListPopup;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.FriendActions;
import com.cydavio.student.emoji.FaceTextUtils;
import com.cydavio.student.view.tag.Tag;
import com.cydavio.student.view.tag.TagListView;
import com.cydavio.student.view.tag.TagListView.CickTagCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情
 * 
 */
public class ShowMemberActivity extends NoMenuActivity implements
		OnClickListener {
	/**
	 * Result code returned to the caller after a friend is deleted; the result intent carries the
	 * list position.
	 */
	public static final int DEL_FRIENDS_BACK = 86;
	/**
	 * Profile returned by the server; it stays null until the profile request succeeds, and the
	 * methods that read it run only after that.
	 */
	public MemberEntity memberEntity;
	int memberId;
	String nike_name;
	/**
	 * Footer buttons taken from the inflated profile layout; their visibility and click handlers
	 * depend on the friendship flag.
	 */
	View send_message_ll, report_button_ll,add_friend_ll;
	TagListView tagView;
	// 是否从列表查看用户
	boolean isListClick = true;
	/**
	 * Where the screen was opened from; when it equals SOURCE_TYPE_MESSAGE, the send-message
	 * button just closes this screen instead of opening a chat.
	 */
	int source_type = 0;

	// ---Popup
	private ActionListPopup morePopup;
	/**
	 * Popup entries; the order in which they are added gives the indexes 0 and 1 handled in the
	 * item listener.
	 */
	private ActionItem updateActionItem, deleteActionItem;
	public final static int SOURCE_TYPE_MESSAGE = 10;

	/**
	 * Row position from the caller, echoed back in the delete result; the more-actions icon is
	 * shown only when it is not -1.
	 */
	private int position;
	/**
	 * Avatar URL kept after loading so the footprint screen can be opened with it.
	 */
	private String headURl;

	/**
	 * Opens the profile with source type 0, so the send-message button follows the chat-dialog
	 * path.
	 */
	public static void actionStart(BaseActivity activity, int id,
			String nike_name) {
		actionStart(activity, id, nike_name, 0);
	}

	public static void actionStart(BaseActivity activity, int id,
			String nike_name, int source_type) {
		Intent starter = new Intent();
		starter.putExtra("id", id);
		// Position is always 0 here, so a friend's profile started this way shows the more-actions
		// icon.
		starter.putExtra("position", 0);
		starter.putExtra("nike_name", nike_name);
		starter.putExtra("source_type", source_type);
		CommonUtils.startActivityForResultWithClass(activity, starter,
				ShowMemberActivity.class, 0);
	}

	/**
	 * Builds the more-actions popup. It is called only after the profile has loaded, because both
	 * actions pass memberEntity along; the icon that opens it is wired only in the friend branch
	 * of setInfo.
	 */
	final void initPop() {
		morePopup = new ActionListPopup(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		updateActionItem = new ActionItem("修改备注");// 0
		deleteActionItem = new ActionItem("删除好友");// 1

		morePopup.addItem(updateActionItem);
		morePopup.addItem(deleteActionItem);
		morePopup.setItemClickListener(new ActionItemListener() {
			@Override
			public void onItemClick(ActionItem item, final int index) {
				switch (index) {
				case 0:
					// Passes 1 as the mode argument, where the add-friend button passes 4.
					EditNoteActivity.actionStart(self, memberEntity, 1);
					break;
				case 1:
					FriendActions.deleteFriend(ShowMemberActivity.this, memberEntity,
							new JsonCallback() {
								@Override
								public void jsonLoaded(JSONObject data) {
									// Shows the server's info text without checking the status,
									// then returns DEL_FRIENDS_BACK to the caller and closes.
									CommonUtils.showToast(
											ShowMemberActivity.this, CommonUtils
													.getStringSafe(data, "info"));
									Intent starter = new Intent();
									// The result carries the stored list position under "position".
									starter.putExtra("position", ShowMemberActivity.this.position);
									setResult(DEL_FRIENDS_BACK, starter);
									finish();
								}
							});
					break;
				}
			}
		});

	}

	/**
	 * Reads the extras, then requests the profile; all content is built in the callback, so until
	 * the server answers the screen has no profile layout.
	 */
	private void initView() {
		Bundle extras = getIntent().getExtras();
		memberId = extras.getInt("id", 0);
		// When the id is 0, a toast is shown. No profile request is made and the screen is
		// closed.
		if (memberId == 0) {
			CommonUtils.showToast(this, "参数有误，无法查看用户资料！");
			finish();
			return;
		}
		position = extras.getInt("position", 0);
		nike_name = extras.getString("nike_name");
		// actionStart never puts isListClick, so it stays true unless another caller supplies it.
		isListClick = extras.getBoolean("isListClick", true);
		source_type = extras.getInt("source_type", 0);
		// Uses the passed name as the title until the profile arrives.
		if (!CommonUtils.isEmpty((Object) nike_name))
			setTitle(nike_name);
		getJSON("/member_info/get_userinfo?member_id=" + memberId,
				new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject data) {
						// Any status other than 1 shows the server message and closes the screen.
						if (CommonUtils.getIntSafe(data, "status") != 1) { // 失败
							CommonUtils.showToast(self,
									CommonUtils.getStringSafe(data, "info"));
							finish();
							return;
						}
						// 加载用户数据
						memberEntity = new MemberEntity(
								CommonUtils.getJsonObjectSafe(data, "data"));
						// Inflated against content_layout without attaching; setView adds it, and
						// that has to happen before setInfo, which looks views up through the
						// activity.
						View v=getLayoutInflater().inflate(R.layout.member_info_new, content_layout, false);
						send_message_ll = v
								.findViewById(R.id.send_message_ll);
						report_button_ll = v
								.findViewById(R.id.report_button_ll);
						add_friend_ll=v
								.findViewById(R.id.add_friend_ll);
						setView(v);
						setInfo();
						// initPop runs last, after memberEntity is set.
						initPop();
					}
				});

	}

	/**
	 * Fills every profile view from memberEntity. The profile layout must already be attached,
	 * because findViewById searches the activity's window.
	 */
	final void setInfo() {
		findViewById(R.id.user_login_info).setVisibility(View.VISIBLE);
		// A vip_level of 1 passes true to setTitle along with the server's nickname; any other
		// value passes false.
		if (CommonUtils.parseIntSafe(memberEntity.getInfo("vip_level")) == 1) {
			setTitle(memberEntity.getInfo("nike_name"),true);
		}else {
			setTitle(memberEntity.getInfo("nike_name"), false);
		}
		ImageView user_verfiy_img = (ImageView) findViewById(R.id.user_verify);
		// Official accounts get the official badge image; otherwise the badge view is shown only
		// when hallmark is 1 and hidden for every other value.
		if (CommonUtils.parseIntSafe(memberEntity.getInfo("is_offical")) == 1) {
			user_verfiy_img.setImageResource(R.drawable.offical_identity);
		} else {
			int hallmark = CommonUtils.parseIntSafe(memberEntity
					.getInfo("hallmark"));
			if (hallmark ==1) {
				user_verfiy_img.setVisibility(View.VISIBLE);
			} else if (hallmark ==3) {
				user_verfiy_img.setVisibility(View.GONE);
			} else {
				user_verfiy_img.setVisibility(View.GONE);
			}
		}
		headURl=memberEntity.getInfo("avatar");
		SimpleDraweeView head_img = (SimpleDraweeView) findViewById(R.id.user_head_img_iv);
		loadImgesFresco(headURl,head_img, true);
		// Tapping the avatar opens the avatar gallery.
		head_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showFriendIms();
			}
		});
		ImageView imgeview = (ImageView) findViewById(R.id.user_head_bg_iv);
		// Picks the highest background whose threshold material reaches. For example, 70 is below
		// 75 but at least 63, so head_bg_63 is used, and anything under 13 gets head_bg_0.
		int material=CommonUtils.parseIntSafe(memberEntity.getInfo("material"));
		if (material >= 100) {
			imgeview.setImageResource(R.drawable.head_bg_100);
		} else if (material >= 88) {
			imgeview.setImageResource(R.drawable.head_bg_88);
		} else if (material >= 75) {
			imgeview.setImageResource(R.drawable.head_bg_75);
		} else if (material >= 63) {
			imgeview.setImageResource(R.drawable.head_bg_63);
		} else if (material >= 50) {
			imgeview.setImageResource(R.drawable.head_bg_50);
		} else if (material >= 38) {
			imgeview.setImageResource(R.drawable.head_bg_38);
		} else if (material >= 25) {
			imgeview.setImageResource(R.drawable.head_bg_25);
		} else if (material >= 13) {
			imgeview.setImageResource(R.drawable.head_bg_13);
		} else {
			imgeview.setImageResource(R.drawable.head_bg_0);
		}

		((TextView) findViewById(R.id.tv_school)).setText(memberEntity
				.getInfo("school_name")
				+ "-"
				+ memberEntity.getInfo("school_ampus_name"));
		
	
		
		// Number of part-time jobs, turned into a level below.
		int levelii = CommonUtils.parseIntSafe(memberEntity.getInfo("parttime_nums"));
		int level = 0;
		// 计算达到第几个级别
		for (int idx = 1; idx <= 50; idx++) {
			if (idx + (idx * idx) * 0.5 > levelii) {
				break;
			}
			level = idx;
		}
		
		((TextView) findViewById(R.id.experience_job_num)).setText(level+"级");
		((TextView) findViewById(R.id.my_capability_num)).setText(memberEntity
				.getInfo("credit")+"%");
		((TextView) findViewById(R.id.my_credit_num)).setText(memberEntity
				.getInfo("evaluate"));

		// The signature is set only when present, leaving the layout's default text otherwise.
		TextView sign = (TextView) findViewById(R.id.tv_sign);
		if (!CommonUtils.isEmpty((Object) memberEntity.getInfo("signature")))
			sign.setText(memberEntity.getInfo("signature"));

		TagListView tagview = (TagListView) findViewById(R.id.tagViewz_friends);
		tagview.setBgRadius(20);
		List<Tag> tags = new ArrayList<Tag>();
		// Tag ids run on from count: the sex tag gets 0, the optional grade tag gets 1, and the
		// labels continue at the next free id.
		int count=0;
		Tag tag1 = new Tag();
		tag1.setId(count++);
		tag1.setTitle(memberEntity.getInfo("sex_name"));
		tags.add(tag1);

		String joinGrade = memberEntity.getInfo("join_grade");
		if (!CommonUtils.isEmpty((Object) joinGrade)) {
			Tag rank = new Tag();
			rank.setId(count++);
			rank.setTitle(joinGrade);
			tags.add(rank);
		}
		
		JSONObject details = memberEntity.getDetails();
		// A missing or malformed label_list stops adding labels, but the tags collected so far are
		// still shown.
		try {
			JSONArray labels = details.getJSONArray("label_list");
			for (int idx = 0; idx < labels.length(); ++idx) {
				JSONObject label = labels.getJSONObject(idx);
				Tag tag = new Tag();
				tag.setId(idx + count);
				tag.setTitle(CommonUtils.getStringSafe(label, "label_name"));
				tags.add(tag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tagview.setTags(tags, true);
		tagview.setCickTagCallBack(new CickTagCallBack() {
			@Override
			public void clickTag(String name) {

			}
		});
		// Footprint row: when footmark is empty, the row and its divider line are hidden and no
		// click handler is set.
		LinearLayout zuji_ll = (LinearLayout) findViewById(R.id.ll_zuji);
		JSONObject info = CommonUtils.getJsonObjectSafe(details, "footmark");
		if(!CommonUtils.isEmpty(info)){
			((TextView)findViewById(R.id.tv_zuji)).setText(CommonUtils.getStringSafe(info, "title"));
			((TextView)findViewById(R.id.tv_zuji_time)).setText(CommonUtils.getStringSafe(info, "apply_date"));
			zuji_ll.setOnClickListener(this);
		}else{
			View line_zuji=findViewById(R.id.line_zuji);
			zuji_ll.setVisibility(View.GONE);
			line_zuji.setVisibility(View.GONE);
		}
		
		// The latest-post row works the same way; inside it, the thumbnail is hidden when there is
		// no first image.
		LinearLayout dongtai_ll = (LinearLayout) findViewById(R.id.ll_dongtai);
		JSONObject info2 = CommonUtils.getJsonObjectSafe(details, "talk_info");
		if(!CommonUtils.isEmpty(info2)){
			SimpleDraweeView iv_dongtai = (SimpleDraweeView) findViewById(R.id.iv_dongtai);
			if (!CommonUtils.isEmpty((Object) CommonUtils.getStringSafe(info2, "imgs_url1_thumb"))) {
				loadImgesFresco(CommonUtils.getStringSafe(info2, "imgs_url1_thumb"), iv_dongtai, true);
			} else {
				iv_dongtai.setVisibility(View.GONE);
			}
			TextView tv_dongtai_content = (TextView) findViewById(R.id.tv_dongtai_content);
			FaceTextUtils.setFaceText(self, tv_dongtai_content,
					CommonUtils.getStringSafe(info2, "topic_content"));
			dongtai_ll.setOnClickListener(this);
		}else{
			View line_dontai=findViewById(R.id.line_dontai);
			dongtai_ll.setVisibility(View.GONE);
			line_dontai.setVisibility(View.GONE);
		}
		
		// isfriends decides the footer: 5 hides the whole footer; 1 offers message, report and the
		// more-actions icon; any other value offers add-friend and report.
		if(CommonUtils.parseIntSafe(memberEntity.getInfo("isfriends"))==5){
			findViewById(R.id.foot_button_ll).setVisibility(View.GONE);
		}else if(CommonUtils.parseIntSafe(memberEntity.getInfo("isfriends"))==1){
			add_friend_ll.setVisibility(View.GONE);
			send_message_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When opened from a message screen, closing returns to it. Otherwise a
					// list-opened profile starts the chat dialog and closes itself, and any other
					// start just closes.
					switch (source_type) {
					case SOURCE_TYPE_MESSAGE:
						finish();
						break;
					default:
						if (isListClick) {
							MyMessageDialogActivity.startActivityForResult(
									self, 0,
									20,
									memberId, nike_name);
							finish();
						} else {
							finish();
						}
						break;
					}
				}
			});
			report_button_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The report screen gets the member id and user type 20.
					Intent starter = new Intent();
					starter.putExtra("reported_user_id", CommonUtils.parseIntSafe(memberEntity
							.getInfo("member_id")));
					starter.putExtra("reported_user_type", 20);
					CommonUtils.startActivityWithClass(self, starter,
							ReportActivity.class);
				}
			});
			// Shows the more-actions icon; its taps arrive in onClick as operating_icon_button.
			if (position != -1)
				setOperating(R.drawable.sign_oprate, this);
		}else{
			send_message_ll.setVisibility(View.GONE);
			// Non-friends can only send a request, through EditNoteActivity with mode 4.
			add_friend_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EditNoteActivity.actionStart(ShowMemberActivity.this,
							memberEntity,4);
				}
			});
			report_button_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent starter = new Intent();
					starter.putExtra("reported_user_id", CommonUtils.parseIntSafe(memberEntity
							.getInfo("member_id")));
					starter.putExtra("reported_user_type", 20);
					CommonUtils.startActivityWithClass(self, starter,
							ReportActivity.class);
				}
			});
		}

	}

	/**
	 * Avatar URLs cached after the first successful gallery request; null until then.
	 */
	ArrayList<String> imagUrls;

	/**
	 * Shows the avatar gallery, fetching the URL list once and reusing it on later taps. A failed
	 * status shows the server message and leaves the cache null, so the next tap asks again.
	 */
	final void showFriendIms() {
		if (imagUrls != null) {
			new ShowHeads(self, imagUrls).showImgs();
		} else {
			getJSON("/member_avatar/view_avatar?member_id="
					+ memberEntity.getInfo("member_id"), new JsonCallback() {
				@Override
				public void jsonLoaded(JSONObject data) {
					int err = CommonUtils.getIntSafe(data, "status");
					try {
						if (err == 1) {
							JSONArray img_url = CommonUtils.getJsonArraySafe(
									data, "data");
							imagUrls = new ArrayList<String>();
							for (int i = 0; i < img_url.length(); i++) {
								JSONObject object = img_url.getJSONObject(i);
								imagUrls.add(CommonUtils.getStringSafe(object,
										"avatar_img"));
							}
							new ShowHeads(self, imagUrls).showImgs();
						} else {
							CommonUtils.showToast(self,
									CommonUtils.getStringSafe(data, "info"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Handles clicks for the footprint row, the latest-post row and the more-actions icon, each
	 * registered only when setInfo enables that control.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zuji:// 足迹
			FootTraceActivity.actionStart(self, memberId,headURl);
			break;
		case R.id.ll_dongtai:
			ShowHeTopicActivity.actionStart(self, memberId);
			break;
		case R.id.operating_icon_button:// 更多操作修改备注删除好友
			morePopup.showAt(v);
			break;
		}

	}

	/**
	 * Everything past the base setup happens in initView, which finishes the screen at once for a
	 * zero id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
}
