/*
 * Confirms a part-time job application. The static startActivity overloads fetch the job detail by
 * id, keep the calling activity in a static field, and launch this screen with the detail
 * serialized under "entity". onCreate rebuilds a ParttimeEntity from it, and initView fills in the
 * deadline warning, time fields and buttons. The apply tap calls goApply, whose reply opens the
 * success screens, sends the user to complete their profile, or shows a credit or error message;
 * the RequestTracker listener restores the button when the request ends.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.entity.JsonSerializableEntity;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.credit.TipCreditLow;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

public class ParttimeApplyActivity extends NoMenuActivity {
    private JsonSerializableEntity entity;
    private RequestTracker netControl;
    ParttimeEntity parttimeEntity;
    Button apply_button_bt;
    /**
     * Blocks repeated taps while a request is pending. It is set in the click handler and cleared
     * in endProcess.
     */
    boolean isApplyIng = false;
    /**
     * The calling screen, set by startActivity(BaseActivity, JsonSerializableEntity) and finished
     * by goApply on success.
     */
    static BaseActivity activity;
    
    /**
     * Sends the application with flag=1 and branches on the reply status.
     */
    final void goApply(){
	String url = "/parttime/apply_parttime?parttime_id="
		+ parttimeEntity.getId() + "&flag=1";
	getJSON(url, new JsonCallback() {
	    public void jsonLoaded(JSONObject json) {
		int status = CommonUtils.getIntSafe(json, "status");
		if (status == 1) {
		    // jump to success
		    CommonUtils.startActivityWithId(self, ShowParttimeActivity.class,
			    CommonUtils.parseIntSafe(parttimeEntity.getId()));
		    // On success the job detail screen is opened, the caller and this screen are closed,
		    // and the success tip is shown last.
		    activity.finish();
		    finish();
		    CommonUtils.startActivityByClass(self, ParttimeApplyOkActivity.class);
		} else if(status == 13){
		    finish();
		    CommonUtils.showToast(self, CommonUtils.getStringSafe(json, "info"));
		    CommonUtils.startActivityWithId(self, PerfectInfoActivity.class,
			    CommonUtils.parseIntSafe(parttimeEntity.getId()));
		} else {
		    String error = CommonUtils.getStringSafe(json, "info");
		    // The credit case is detected by matching this substring in the server's info text;
		    // any other message is shown with showError.
		    if(error.contains("信用度不足60%")){
			CommonUtils.showToast(self, "工作报名失败！");
			// 信用度不足60%
			String info = "您当前信用度低于60%了呢，\n无法预定兼职工作哦，\n快来做任务增加信用度吧！";
			TipCreditLow.actionStart(self, info);
		    }else{
			showError(error);
		    }
		}
	    }
	}, netControl);
    }

    private void initView() {
	View content_view = getLayoutInflater().inflate(
		R.layout.parttime_apply, content_layout, false);
	content_layout.addView(content_view);
	
	// 查看是否需要提示
	int signup_end_time_stamp = CommonUtils.parseIntSafe(parttimeEntity.getInfo("signup_end_time_stamp"));
	int nowTime = (int)(System.currentTimeMillis() / 1000);
	int intervalTime = signup_end_time_stamp - nowTime;
	// A deadline already passed gives a negative interval, which also shows the tip.
	if(intervalTime < 3 * 60 * 60){
	    View signup_end_tip_ll = findViewById(R.id.signup_end_tip_ll);
	    signup_end_tip_ll.setVisibility(View.VISIBLE);
	    showError("请注意：此工作距离报名截止不足3小时，报名后将不可退定！");
	}

	// 名字
	TextView post_name_tv = (TextView) findViewById(R.id.post_name_tv);
	post_name_tv.setText(parttimeEntity.getPostName());

	int is_audition = CommonUtils.parseIntSafe(parttimeEntity
		.getInfo("is_audition"));
	// is_audition 2 shows the muster time, 1 shows the interview time, and any other value shows
	// that neither is needed.
	if (is_audition == 2) {
	    // 集合时间
	    TextView time1_name_tv = (TextView) findViewById(R.id.time1_name_tv);
	    time1_name_tv.setText("集合时间：");
	    TextView time1_data_tv = (TextView) findViewById(R.id.time1_data_tv);
	    String muster_date = parttimeEntity.getInfo("muster_date");
	    time1_data_tv.setText(muster_date);
	} else if (is_audition == 1) {
	    // 面试时间
	    TextView time1_name_tv = (TextView) findViewById(R.id.time1_name_tv);
	    time1_name_tv.setText("面试时间：");
	    TextView time1_data_tv = (TextView) findViewById(R.id.time1_data_tv);
	    String audition_time = parttimeEntity.getInfo("audition_time");
	    time1_data_tv.setText(audition_time);
	} else {
	    // 无需集合面试
	    TextView time1_name_tv = (TextView) findViewById(R.id.time1_name_tv);
	    time1_name_tv.setText("集合面试：");
	    TextView time1_data_tv = (TextView) findViewById(R.id.time1_data_tv);
	    time1_data_tv.setText("无需集合面试");
	}

	// 工作时间
	TextView time2_data_tv = (TextView) findViewById(R.id.time2_data_tv);
	String work_date = parttimeEntity.getInfo("work_date");
	String work_time = parttimeEntity.getInfo("work_time");
	// Html.fromHtml turns the joined "<br />" into a line break between date and time.
	Spanned spanned = Html.fromHtml(work_date + "<br />" + work_time);
	time2_data_tv.setText(spanned);
	
	TextView signup_end_time_tv = (TextView) findViewById(R.id.signup_end_time_tv);
	signup_end_time_tv.setText("本工作报名截止时间：" + parttimeEntity.getInfo("signup_end_time"));

	apply_button_bt = (Button) findViewById(R.id.apply_button_bt);
	apply_button_bt.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View v) {
		if (isApplyIng) {
		    CommonUtils.showToast(self, "正在报名，请稍候...");
		    return;
		}

		isApplyIng = true;
		apply_button_bt.setText("处理中...");
		goApply();
	    }
	});
	// netControl is created here, before any tap can reach goApply.
	netControl = new RequestTracker(self);
	netControl.setListener(new ProcessListener() {
	    public void endProcess() {
		apply_button_bt.setText("确定报名");
		isApplyIng = false;
	    };
	});

	View cancel_apply_bt = findViewById(R.id.cancel_apply_bt);
	cancel_apply_bt.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
    }
    
    /**
     * Fetches the job detail by id first. On status 1 it hands the data to the overload below;
     * otherwise it only shows the server message.
     */
    public static void startActivity(final BaseActivity activity_tmp, final int part_time_id){
	final BaseActivity activity = activity_tmp;
	activity.getJSON("/parttime/detail?parttime_id=" + part_time_id, new JsonCallback() {
	    public void jsonLoaded(JSONObject json) {
		int status = CommonUtils.getIntSafe(json, "status");
		if (status != 1) {
		    CommonUtils.showToast(activity, CommonUtils.getStringSafe(json, "info"));
		} else {
		    JSONObject data = CommonUtils.getJsonObjectSafe(json,
			    "data");
		    JsonSerializableEntity entity = new JsonSerializableEntity(
			    data);
		    // 跳转
		    ParttimeApplyActivity.startActivity(activity, entity);
		}
	    };
	});
    }

    public static void startActivity(BaseActivity activity,
	    JsonSerializableEntity entity) {
	// Stores the caller so goApply can close it after a successful application.
	ParttimeApplyActivity.activity = activity;
	Intent intent = new Intent();
	intent.putExtra("entity", entity);
	CommonUtils.startActivityWithClass(activity, intent,
		ParttimeApplyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setTitle("报名确认");
	// 参数传递
	Intent intent = getIntent();
	// When the extra is missing or unreadable, initView is skipped and only the title is set.
	if(!intent.hasExtra("entity")){
	    CommonUtils.showToast(self, "参数有误，无法继续操作！");
	    return;
	}
	try {
	    entity = (JsonSerializableEntity) intent.getExtras().getSerializable(
		    "entity");
	    // Converts the serialized entity back to JSON to build the ParttimeEntity that initView
	    // reads.
	    parttimeEntity = new ParttimeEntity(entity.toJSONObject());
	} catch (Exception e) {
	    CommonUtils.logException(e);
	    CommonUtils.showToast(self, "参数有误，无法继续操作！");
	    return;
	}

	initView();
    }

}
