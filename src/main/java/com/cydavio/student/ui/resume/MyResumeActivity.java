/*
 * Shows the student's part-time resume and lets them play, record or edit it. onCreate builds the
 * screen from the me_entity extra, and each onResume fetches the resume again. A reply with status
 * 1 fills the header, the base-info fields and the video preview through processData. processData
 * then writes the video URL into the shared STREAM_URLS array and builds videoInfo. The play
 * button passes videoInfo to PlayVideoActivity. The record area shows a spinner and opens
 * VideoCaptureActivity through handler1, and the edit icon opens WriteResumeActivity with the last
 * loaded resume.
 */
package com.cydavio.student.ui.resume;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qcloud.player.VideoInfo;
import com.qcloud.player.a.b;
import com.qcloud.player.a.c;
import com.cydavio.student.R;
import com.cydavio.student.entity.MeEntity;
import com.cydavio.student.entity.ResumeInfoEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.resume.record.VideoCaptureActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.view.materiaprogress.CircleProgressBar;

import org.json.JSONObject;

public class MyResumeActivity extends NoMenuActivity implements
	OnClickListener {

	/**
	 * One static instance shared by every MyResumeActivity; it is handed to the player library
	 * each time configVideoPlay runs.
	 */
	private static final b logger = new c();

	private SimpleDraweeView sv_preview_resume;

	private ImageView iv_preview_no_record, iv_resume_play;

	private LinearLayout ll_my_resume_record;

	private ImageView iv_resume_base_info_write;

	private String filename = null;

	private SimpleDraweeView iv_my_resume_head_img;

	private TextView tv_my_resume_name, tv_my_resume_sex, tv_my_resume_age,
			tv_my_resume_school, tv_myresume_baseinfo_height,
			tv_myresume_baseinfo_weight, tv_myresume_baseinfo_birth,
			tv_myresume_baseinfo_province, tv_myresume_baseinfo_nation,
			tv_myresume_baseinfo_political, tv_myresume_baseinfo_connection,
			tv_myresume_baseinfo_entrance, tv_myresume_baseinfo_profession,
			tv_myresume_baseinfo_school, tv_myresume_baseinfo_Education,
			tv_myresume_baseinfo_card, tv_myresume_baseinfo_degress,
			tv_myresume_baseinfo_computer, tv_myresume_baseinfo_language,
			tv_myresume_baseinfo_experience;

	private static final String LOG_TAG = "MyResumeActivity";

	private static final String KEY_VIDEO_INFO = "key_video_info";
	/**
	 * Parallel arrays with one stream each, so index 0 pairs this name with STREAM_URLS[0].
	 */
	private static final String[] STREAM_NAMES = { "标清"};
	/**
	 * Starts with a null slot. processData fills slot 0 before configVideoPlay reads the array.
	 * Being static, the array is shared by all instances of this activity.
	 */
	private static final String[] STREAM_URLS = new String[1];

	private VideoInfo videoInfo;
	private String video_url;
	private int have_resume=0;
	private CircleProgressBar video_caputure_loading_pro;

	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity.
	 * Any message, whatever its what value, starts VideoCaptureActivity with a MeEntity rebuilt
	 * from userInfo.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			Intent video_intent = new Intent(MyResumeActivity.this,
					VideoCaptureActivity.class);
			video_intent.putExtra("me_entity", new MeEntity(userInfo));
			startActivity(video_intent);
		};
	};

	/**
	 * Runs at the end of each successful processData, so videoInfo is rebuilt from STREAM_URLS
	 * after slot 0 holds the current URL. An IllegalArgumentException from VideoInfo.a is printed
	 * and swallowed, and videoInfo keeps the newly built object.
	 */
	private void configVideoPlay() {
		com.qcloud.player.b.a(this.getApplicationContext(), "123456");
		com.qcloud.player.b.a().a(logger);
		videoInfo = new VideoInfo("16092504232103610581", STREAM_NAMES,
				STREAM_URLS, 0, -1);
		try {
			VideoInfo.a(videoInfo);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null while filename is null. Otherwise it asks ThumbnailUtils for a full-screen-kind
	 * frame of that local video file.
	 */
	private Bitmap getThumbnail() {
		if (filename == null)
			return null;
		return ThumbnailUtils.createVideoThumbnail(filename,
				Thumbnails.FULL_SCREEN_KIND);
	}

	/**
	 * Must run after setView, so the ids resolve against the inflated layout. It must also run
	 * after userInfo is assigned, because the avatar is loaded from it right away. It registers
	 * this activity as click listener for the play icon, record area and edit icon.
	 */
	private void initView() {
		this.sv_preview_resume = (SimpleDraweeView) findViewById(R.id.sv_preview_resume);
		this.iv_preview_no_record = (ImageView) findViewById(R.id.iv_preview_no_record);
		this.iv_resume_play = (ImageView) findViewById(R.id.iv_resume_play);
		this.iv_resume_play.setOnClickListener(this);
		this.iv_my_resume_head_img = (SimpleDraweeView) findViewById(R.id.iv_my_resume_head_img);
		this.loadImgesFresco(CommonUtils.getStringSafe(userInfo, "avatar"),
				this.iv_my_resume_head_img, true);
		this.tv_my_resume_name = (TextView) findViewById(R.id.tv_my_resume_name);
		this.tv_my_resume_sex = (TextView) findViewById(R.id.tv_my_resume_sex);
		this.tv_my_resume_age = (TextView) findViewById(R.id.tv_my_resume_age);
		this.tv_my_resume_school = (TextView) findViewById(R.id.tv_my_resume_school);
		this.ll_my_resume_record = (LinearLayout) findViewById(R.id.ll_my_resume_record);
		this.ll_my_resume_record.setOnClickListener(this);
		this.iv_resume_base_info_write = (ImageView) findViewById(R.id.iv_resume_base_info_write);
		this.iv_resume_base_info_write.setOnClickListener(this);
		this.tv_myresume_baseinfo_height = (TextView) findViewById(R.id.tv_myresume_baseinfo_height);
		this.tv_myresume_baseinfo_weight = (TextView) findViewById(R.id.tv_myresume_baseinfo_weight);
		this.tv_myresume_baseinfo_birth = (TextView) findViewById(R.id.tv_myresume_baseinfo_birth);
		this.tv_myresume_baseinfo_province = (TextView) findViewById(R.id.tv_myresume_baseinfo_province);
		this.tv_myresume_baseinfo_nation = (TextView) findViewById(R.id.tv_myresume_baseinfo_nation);
		this.tv_myresume_baseinfo_political = (TextView) findViewById(R.id.tv_myresume_baseinfo_political);
		this.tv_myresume_baseinfo_connection = (TextView) findViewById(R.id.tv_myresume_baseinfo_connection);
		this.tv_myresume_baseinfo_entrance = (TextView) findViewById(R.id.tv_myresume_baseinfo_entrance);
		this.tv_myresume_baseinfo_profession = (TextView) findViewById(R.id.tv_myresume_baseinfo_profession);
		this.tv_myresume_baseinfo_school = (TextView) findViewById(R.id.tv_myresume_baseinfo_school);
		this.tv_myresume_baseinfo_Education = (TextView) findViewById(R.id.tv_myresume_baseinfo_Education);
		this.tv_myresume_baseinfo_card = (TextView) findViewById(R.id.tv_myresume_baseinfo_card);
		this.tv_myresume_baseinfo_degress = (TextView) findViewById(R.id.tv_myresume_baseinfo_degress);
		this.tv_myresume_baseinfo_computer = (TextView) findViewById(R.id.tv_myresume_baseinfo_computer);
		this.tv_myresume_baseinfo_language = (TextView) findViewById(R.id.tv_myresume_baseinfo_language);
		this.tv_myresume_baseinfo_experience = (TextView) findViewById(R.id.tv_myresume_baseinfo_experience);
		this.video_caputure_loading_pro = (CircleProgressBar) findViewById(R.id.video_caputure_loading_pro);
	}

	/**
	 * Sends a request to /resume/back_resume through getJSON. Only status 1 counts as success. Any
	 * other status shows a failure toast and leaves the previous entity and views as they were.
	 */
	private void loadingData() {
		JsonCallback callback = new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject json) {
				int status = CommonUtils.getIntSafe(json, "status");
				if (status == 1) {
					// The field is replaced before processData runs, because processData reads
					// every value from it.
					resumeInfoEntity = new ResumeInfoEntity(CommonUtils
							.getJsonObjectSafe(json, "data"));
					processData();
				} else {
					CommonUtils.showToast(MyResumeActivity.this, "获取简历信息失败!");
				}
			}
		};
		this.getJSON("/resume/back_resume", callback, true);
	}

	/**
	 * Null until the first successful reply; the edit button sends whatever this holds at click
	 * time.
	 */
	ResumeInfoEntity resumeInfoEntity;
	/**
	 * Set once in onCreate from the me_entity extra and read again for the avatar and by handler1.
	 */
	JSONObject userInfo;

	@SuppressWarnings("deprecation")
	final void processData() {
		this.video_url = resumeInfoEntity.getVideo_url();
		// Written into the static array so that configVideoPlay, called last in this method,
		// builds videoInfo with this URL.
		STREAM_URLS[0] = this.video_url;
		// The preview switches to the cover image only when is_video_resume is 1 and the cover URL
		// is non-empty. Otherwise the preview and play icons are left as they are.
		if (resumeInfoEntity.getIs_video_resume() == 1) {// 有简历
			String thumbnail_url = resumeInfoEntity.getVideo_cover();
			if (!CommonUtils.isEmpty(thumbnail_url)) {
				this.iv_preview_no_record.setVisibility(View.INVISIBLE);
				this.iv_resume_play.setVisibility(View.VISIBLE);
				this.loadImgesFresco(thumbnail_url,this.sv_preview_resume,true);
			}
		}
		// 拿到头像链接
		String avatar_url = CommonUtils.getStringSafe(userInfo, "avatar");
		// The avatar is reloaded on every successful fetch, not only once in initView.
		if (!CommonUtils.isEmpty(avatar_url)) {
			this.loadImgesFresco(avatar_url, this.iv_my_resume_head_img,true);
		}
		this.tv_my_resume_name.setText(resumeInfoEntity.getTrue_name());
		// Sex code 1 shows 男; every other value, including 0 or an unexpected code, shows 女.
		if(resumeInfoEntity.getSex()==1){
			this.tv_my_resume_sex.setText("男");
		}else{
			this.tv_my_resume_sex.setText("女");
		}
		// The unit is appended to the raw value, so an age of 21 shows as "21岁".
		this.tv_my_resume_age.setText(resumeInfoEntity.getAge()+"岁");
		this.tv_my_resume_school.setText(resumeInfoEntity.getSchool_info());
		this.tv_myresume_baseinfo_height.setText(resumeInfoEntity.getHeight()
				+ "cm");
		this.tv_myresume_baseinfo_weight.setText(resumeInfoEntity.getWeight()
				+ "kg");
		// The parts are joined as returned, without padding, so year 1998, month 3, day 7 show as
		// "1998-3-7".
		this.tv_myresume_baseinfo_birth.setText(resumeInfoEntity
				.getBirthday_year()
				+ "-"
				+ resumeInfoEntity.getBirthday_month()
				+ "-"
				+ resumeInfoEntity.getBirthday_day());
		this.tv_myresume_baseinfo_province.setText(resumeInfoEntity.getNative_place());
		this.tv_myresume_baseinfo_nation.setText(resumeInfoEntity.getEthnic());
		this.tv_myresume_baseinfo_political.setText(resumeInfoEntity.getPolitical());
		this.tv_myresume_baseinfo_connection.setText(resumeInfoEntity.getMobile());
		this.tv_myresume_baseinfo_entrance.setText(resumeInfoEntity.getJoin_school_date());
		this.tv_myresume_baseinfo_profession.setText(resumeInfoEntity.getProfessional());
		this.tv_myresume_baseinfo_school.setText(resumeInfoEntity.getSchool_info());
		this.tv_myresume_baseinfo_Education.setText(resumeInfoEntity.getEdu());
		this.tv_myresume_baseinfo_card.setText(resumeInfoEntity.getIdentity());
		this.tv_myresume_baseinfo_degress.setText(resumeInfoEntity.getEnglish_level());
		this.tv_myresume_baseinfo_computer.setText(resumeInfoEntity.getComputer_level());
		this.tv_myresume_baseinfo_language.setText(resumeInfoEntity.getLanguage_level());
		this.tv_myresume_baseinfo_experience.setText(resumeInfoEntity.getPost_list());
		
		this.configVideoPlay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_resume_play:
			// An empty URL shows an upload prompt and does not open the player.
			if (CommonUtils.isEmpty(this.video_url)) {
				CommonUtils.showToast(this, "请上传视频!");
				return;
			}
			Intent in = new Intent(this, PlayVideoActivity.class);
			// The key must equal PlayVideoActivity's KEY_VIDEO_INFO, which reads the parcel back
			// under the same string.
			in.putExtra(KEY_VIDEO_INFO, videoInfo);
			this.startActivity(in);
			break;
		case R.id.ll_my_resume_record:
			// The spinner is shown first. The worker thread only posts an empty message, so
			// handler1 starts the capture screen. onPause hides the spinner once that screen
			// covers this one.
			this.video_caputure_loading_pro.setVisibility(View.VISIBLE);
			new Thread() {
				public void run() {
					handler1.sendEmptyMessage(0);
				}
			}.start();
			break;
		case R.id.iv_resume_base_info_write:
			Intent intent = new Intent();
			intent.setClass(this, WriteResumeActivity.class);
			// The resume entity goes under the same "me_entity" key that MeEntity uses elsewhere,
			// so the receiver must read it as a ResumeInfoEntity.
			intent.putExtra("me_entity", resumeInfoEntity);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = this.getLayoutInflater().inflate(
				R.layout.activity_my_resume, this.content_layout, false);
		this.setView(rootView);
		// Requires a MeEntity extra under "me_entity"; its JSON form becomes userInfo for the
		// avatar and for handler1.
		userInfo = ((MeEntity) getIntent().getSerializableExtra("me_entity"))
				.toJSONObject();
		this.setTitle("兼职简历查看");
		this.initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyResumeActivity.this.video_caputure_loading_pro.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MyResumeActivity.this.video_caputure_loading_pro.setVisibility(View.INVISIBLE);
		// The resume is fetched on every resume, so returning from the edit or record screen shows
		// fresh data.
		this.loadingData();
	}
}
