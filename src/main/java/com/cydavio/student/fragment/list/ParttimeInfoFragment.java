/*
 * Shows the details of one part-time job taken from the hosting ShowParttimeActivity. onCreateView
 * inflates the layout, picks up the activity and its parttimeEntity, and then calls bindDetails,
 * which fills the views and attaches the package's click listeners. The signup button's label and
 * its tap action both hang on buttonState: bindDetails and updateCountdown set it, and onClick
 * reads it to open the apply screen, ask for login, or show a member alert. When signup opens at a
 * future apply_time, a Handler posts a CountdownRunnable every second, and onDestroyView cancels
 * any tick still pending.
 */
package com.cydavio.student.fragment.list;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.entity.JsonSerializableEntity;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.util.ShareHelper;
import com.cydavio.student.util.AppKeyValueLoader;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.ParttimeApplyActivity;
import com.cydavio.student.ui.ShowParttimeActivity;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Showing parttime info. 显示兼职信息
 */

public class ParttimeInfoFragment extends BaseFragment implements
        View.OnClickListener {
  /**
   * Set in onCreateView before bindDetails runs. It is package-private so the helper listener
   * classes can reach the hosting activity.
   */
  ShowParttimeActivity activity;
  /**
   * Taken from activity.parttimeEntity in onCreateView. The listener classes read it, for example
   * for the job id.
   */
  ParttimeEntity entity;
  private View rootView;
  private LayoutInflater inflater;
  /**
   * Drives onClick: 0 opens the apply screen, 1 asks for login, 2 is a running countdown, 3 is
   * member-only, and 4 (full or closed) falls to the default branch, where a tap does nothing. Any
   * state value not handled below leaves the initial 0.
   */
  private int buttonState = 0;
  /** Countdown handler */
  private Handler handler;
  /** The countdown task. */
  private Runnable countdownTask;
  ShareHelper loader;

  /**
   * Binds the parttime details to the views.
   */
  private void bindDetails() {
    ((TextView) rootView.findViewById(R.id.info_number_tv)).setText(entity.getInfo("info_number"));
    ((TextView) rootView.findViewById(R.id.post_name_tv)).setText(entity.getPostName());
    // The certification badge is visible only when company_hallmark parses to exactly 1. Any other
    // value hides it.
    ImageView ivCertification = (ImageView) rootView.findViewById(R.id.company_certification_iv);
    if (CommonUtils.parseIntSafe(entity.getInfo("company_hallmark")) == 1) {
      ivCertification.setVisibility(View.VISIBLE);
    } else {
      ivCertification.setVisibility(View.GONE);
    }
    ((TextView) rootView.findViewById(R.id.company_name_tv)).setText(entity.getInfo("company_name"));
    // Builds the "city-area-已报applied/需needed" summary. For example, city X, area Y, web_a_num 3
    // and web_num 10 give "X-Y-已报3/需10". The result is run through Html.fromHtml, so markup inside
    // the values is rendered.
    String otherInfo = "";
    otherInfo += entity.getInfo("city_name");
    otherInfo += "-";
    otherInfo += entity.getInfo("area_name");
    otherInfo += "-已报";
    otherInfo += entity.getInfo("web_a_num");
    otherInfo += "/需";
    otherInfo += entity.getInfo("web_num");
    ((TextView) rootView.findViewById(R.id.other_info_tv)).setText(Html.fromHtml(otherInfo));
    // Opens the list of applicants for this job.
    rootView.findViewById(R.id.show_apply_tv).setOnClickListener(new ShowApplyClickListener(this));
    // company_evaluate is turned into the index of the last filled star. For example, 60 gives
    // 60/20-1 = 2, so stars 0 to 2 are filled and two keep level_star_2. 100 gives 4, which fills
    // all five. Any value under 20 gives -1, which fills none. Integer division truncates, so 59
    // gives 1, which is two stars.
    int starLength = CommonUtils.parseIntSafe(entity.getInfo("company_evaluate")) / 20 - 1;
    // Star view ids in display order. The loop index i selects the view.
    int[] starCount = new int[]{R.id.level_star_iv1, R.id.level_star_iv2, R.id.level_star_iv3, R.id.level_star_iv4, R.id.level_star_iv5};
    for (int i = 0; i < 5; i++) {
      if (i <= starLength) {
        ((ImageView) rootView.findViewById(starCount[i])).setImageResource(R.drawable.level_star);
      } else {
        ((ImageView) rootView.findViewById(starCount[i])).setImageResource(R.drawable.level_star_2);
      }
    }
    // The star row is made visible only after every star drawable has been set.
    rootView.findViewById(R.id.level_star_ll).setVisibility(View.VISIBLE);
    ((TextView) rootView.findViewById(R.id.wages_tv)).setText(entity.getInfo("wages"));
    ((TextView) rootView.findViewById(R.id.signup_end_time_tv)).setText("报名截止：" + entity.getInfo("signup_end_time"));
    // The value 不限 ("no limit") is replaced with the fuller 身高不限. Any other value is shown as it
    // is. The sex limit below follows the same rule.
    if (entity.getInfo("height_limit").equals("不限")) {
      ((TextView) rootView.findViewById(R.id.height_limit_tv)).setText("身高不限");
    } else {
      ((TextView) rootView.findViewById(R.id.height_limit_tv)).setText(entity.getInfo("height_limit"));
    }
    if (entity.getInfo("sex_limit").equals("不限")) {
      ((TextView) rootView.findViewById(R.id.sex_limit_tv)).setText("性别不限");
    } else {
      ((TextView) rootView.findViewById(R.id.sex_limit_tv)).setText(entity.getInfo("sex_limit"));
    }
    ((TextView) rootView.findViewById(R.id.wage_type_tv)).setText(entity.getInfo("wage_address") + entity.getInfo("wage_type"));
    // is_audition picks which rows appear: 2 shows the muster date and address, 1 shows the
    // interview time and address, and anything else only sets the "不需要" label and shows neither
    // pair.
    final int isAudition = CommonUtils.parseIntSafe(entity.getInfo("is_audition"));
    if (isAudition == 2) { // 集合
      ((TextView) rootView.findViewById(R.id.muster_limit_tv)).setText("需集合");
      rootView.findViewById(R.id.muster_date_ll).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.muster_address_ll).setVisibility(View.VISIBLE);
      ((TextView) rootView.findViewById(R.id.muster_date_tv)).setText(entity.getInfo("muster_date"));
      ((TextView) rootView.findViewById(R.id.muster_address_tv)).setText(Html.fromHtml(entity.getInfo("muster_address")));
      // When the muster address contains 需要报名后, the map icon is hidden instead of getting a click
      // listener.
      if (entity.getInfo("muster_address").indexOf("需要报名后") != -1) {
        rootView.findViewById(R.id.muster_address_map_iv).setVisibility(View.GONE);
      } else {
        rootView.findViewById(R.id.muster_address_map_iv).setOnClickListener(new MusterAddressClickListener(this));
      }
    } else if (isAudition == 1) { // 面试
      ((TextView) rootView.findViewById(R.id.muster_limit_tv)).setText("需面试");
      rootView.findViewById(R.id.audition_time_ll).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.audition_address_ll).setVisibility(View.VISIBLE);
      ((TextView) rootView.findViewById(R.id.audition_time_tv)).setText(entity.getInfo("audition_time"));
      ((TextView) rootView.findViewById(R.id.audition_address_tv)).setText(Html.fromHtml(entity.getInfo("audition_address")));
      // Same rule as the muster branch: an interview address containing 需要报名后 hides the map icon.
      if (entity.getInfo("audition_address").indexOf("需要报名后") != -1) {
        rootView.findViewById(R.id.audition_address_map_iv).setVisibility(View.GONE);
      } else {
        rootView.findViewById(R.id.audition_address_map_iv).setOnClickListener(new AuditionAddressClickListener(this));
      }
    } else {
      ((TextView) rootView.findViewById(R.id.muster_limit_tv)).setText("不需要");
    }
    ((TextView) rootView.findViewById(R.id.work_date_tv)).setText(Html.fromHtml(entity.getInfo("work_date")));
    ((TextView) rootView.findViewById(R.id.work_time_tv)).setText(Html.fromHtml(entity.getInfo("work_time")));
    // Each entry of work_address_list can become one address row. An entry with both latitude and
    // longitude gets coordinate-based map listeners. An entry with only work_address text gets
    // text-based listeners. An entry with neither is dropped. hasMap records whether any row was
    // added.
    final JSONArray addressList = CommonUtils.getJsonArraySafe(entity.getDetails() , "work_address_list");
    boolean hasMap = false;
    final LinearLayout llWorkAddressList = (LinearLayout) rootView.findViewById(R.id.work_address_list_ll);
    if (!CommonUtils.isEmpty(addressList)) {
      CommonUtils.logInfo(activity,"work_address_list=" + addressList);
      for (int i = 0; i<addressList.length(); i++){
        try {
          final JSONObject object = addressList.getJSONObject(i);
          final String fixAddress = CommonUtils.getStringSafe(object, "work_address");
          // The row is inflated against the list for layout params but is not attached. It is
          // attached only at the addView call below, and only if it turned out valid.
          LinearLayout llAddressList = (LinearLayout) inflater.inflate(R.layout.work_address_list, llWorkAddressList, false);
          ((TextView) llAddressList.findViewById(R.id.work_address_tv)).setText(CommonUtils.getStringSafe(object, "work_address"));
          String latitude = CommonUtils.getStringSafe(object, "latitude");
          String longitude = CommonUtils.getStringSafe(object, "longitude");
          boolean validAddress = false;
          if (!CommonUtils.isEmpty(latitude) && !CommonUtils.isEmpty(longitude)) {
            // parseDouble throws NumberFormatException on non-numeric text. The catch below then
            // logs it, this entry's row is never added, and the loop continues with the next
            // entry.
            final double lat = Double.parseDouble(latitude);
            final double lng = Double.parseDouble(longitude);
            llAddressList.findViewById(R.id.work_address_map_iv).setOnClickListener(new MapLocationClickListener(this,lat,lng));
            llAddressList.setOnClickListener(new MapLocationViewListener(this,lat,lng));
            validAddress = true;
            hasMap = true;
          } else if (!CommonUtils.isEmpty(fixAddress)) {
            llAddressList.findViewById(R.id.work_address_map_iv).setOnClickListener(new ContentClickListener(this, fixAddress));
            llAddressList.setOnClickListener(new TextClickListener(this,fixAddress));
            validAddress = true;
            hasMap = true;
          }
          if (validAddress) {
            llWorkAddressList.addView(llAddressList);
          }
        } catch (Exception e) {
          CommonUtils.logInfo(activity,"work_address_list出错了");
          CommonUtils.logException(e);
        }
      }
    }
    // job_address acts as a fallback row and is used only when no work_address_list entry produced
    // a row.
    final String jobAddress = entity.getInfo("job_address");
    if (!CommonUtils.isEmpty(jobAddress) && !hasMap) {
      LinearLayout llAddressList = (LinearLayout) inflater.inflate(R.layout.work_address_list, llWorkAddressList, false);
      ((TextView) llAddressList.findViewById(R.id.work_address_tv)).setText(jobAddress);
      llAddressList.findViewById(R.id.work_address_map_iv).setOnClickListener(new LinkClickListener(this, jobAddress));
      llAddressList.setOnClickListener(new ValueClickListener(this,jobAddress));
      llWorkAddressList.addView(llAddressList);
    }
    // The basic-salary line is shown only when is_basic_salary is 1, with its memo in full-width
    // brackets. Otherwise its whole container is hidden.
    if (CommonUtils.parseIntSafe(entity.getInfo("is_basic_salary")) == 1) {
      ((TextView) rootView.findViewById(R.id.basic_salary_tv))
              .setText("有底薪任务量（" + entity.getInfo("basic_salary_memo") + "）");
    } else {
      rootView.findViewById(R.id.basic_salary_ll).setVisibility(View.GONE);
    }
    ((TextView) rootView.findViewById(R.id.job_content_tv)).setText(Html.fromHtml(entity.getInfo("job_content")));
    // The 备注 label is prefixed with a <br /> so the memo starts on its own line.
    String memo = entity.getInfo("memo"); // 备注
    if (!CommonUtils.isEmpty(memo)) {
      ((TextView) rootView.findViewById(R.id.memo_tv)).setText(Html.fromHtml("备注：<br />" + memo));
    } else {
      rootView.findViewById(R.id.memo_tv).setVisibility(View.GONE);
    }
    // When careful_memo is empty, both the text and its surrounding container are hidden.
    String careful_memo = entity.getInfo("careful_memo"); // 注意事项
    if (!CommonUtils.isEmpty(careful_memo)) {
      ((TextView) rootView.findViewById(R.id.careful_memo_tv)).setText(Html.fromHtml(careful_memo));
    } else {
      rootView.findViewById(R.id.careful_memo_tv).setVisibility(View.GONE);
      rootView.findViewById(R.id.careful_memo_ll).setVisibility(View.GONE);
    }
    final TextView callTelTvView = (TextView) rootView.findViewById(R.id.call_tel_tv);
    // The complaint number comes from the service_tel key read through AppKeyValueLoader, with a
    // default passed as the second argument.
    final String callTel = new AppKeyValueLoader(activity).get("service_tel","4000000000");
    callTelTvView.setText("投诉电话：" + callTel);
    rootView.findViewById(R.id.call_tel_ll).setOnClickListener(new CallTelClickListener(this,callTel));
    // The fragment itself handles every tap on this button. What a tap does depends on the
    // buttonState set below.
    Button btSignupView = (Button) rootView.findViewById(R.id.apply_button_bt);
    btSignupView.setOnClickListener(this);
    // parttime_state 1 means open, and the result depends on vip_level and is_free_job. 2 (人数已满,
    // full) and 3 (时间截止, deadline passed) gray out the button and set state 4. Any other value
    // leaves the button as the layout defines it.
    final int parttimeState = CommonUtils.parseIntSafe(entity.getInfo("parttime_state"));
    if (parttimeState == 1) {
      final int vipLevel = CommonUtils.parseIntSafe(entity.getInfo("vip_level"));
      // A vip_level of 0 or less gets the login prompt (state 1) instead of any signup option.
      if (vipLevel > 0) {
        final long isFreeJob = CommonUtils.parseLongSafe(entity.getInfo("is_free_job"));
        // When is_free_job is 0, only vip_level 1 may sign up. Any higher level gets the
        // member-only label and state 3.
        if (isFreeJob == 0) {
          if (vipLevel == 1) {
            btSignupView.setText("报名");
            buttonState = 0;
          } else {
            btSignupView.setText("会员专属");
            buttonState = 3;
          }
        } else {
          // apply_time is in seconds, because updateCountdown compares it with the current time
          // divided by 1000. A value of 0 means signup is open right away.
          final long applyTime = CommonUtils.parseLongSafe(entity.getInfo("apply_time"));
          if (applyTime == 0) {
            btSignupView.setText("报名");
            buttonState = 0;
          } else {
            // The first call posts the first tick. From then on, the task reposts itself through
            // updateCountdown every second until apply_time is reached.
            handler = new Handler();
            countdownTask = new CountdownRunnable(this, btSignupView, applyTime);
            updateCountdown(btSignupView,applyTime);
          }
        }
      } else {
        btSignupView.setText("请先登录");
        buttonState = 1;
      }
    } else if (parttimeState == 2) {
      btSignupView.setBackgroundResource(R.drawable.gray_button_bg_deep);
      btSignupView.setText("人数已满");
      buttonState = 4;
    } else if (parttimeState == 3) {
      btSignupView.setBackgroundResource(R.drawable.gray_button_bg_deep);
      btSignupView.setText("时间截止");
      buttonState = 4;
    }
    rootView.findViewById(R.id.report_button_ll).setOnClickListener(new PartTimeReportListener(this));
    rootView.findViewById(R.id.share_button_ll).setOnClickListener(new PartTimeDialogListener(this));
    // The share-parttime entry is shown only when is_share_parttime is 1. findViewById may return
    // null, so the view is checked before use.
    if (CommonUtils.parseIntSafe(entity.getInfo("is_share_parttime")) == 1){
      final View view = rootView.findViewById(R.id.is_share_parttime_ll);
      if (view != null) {
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new FoundWelcomeClickListener(this));
      }
    }
  }

  /**
   * Called once from bindDetails, then once a second by CountdownRunnable. starttime is in
   * seconds. While now is before starttime, it posts the next tick and shows the remaining time
   * with state 2. Otherwise it posts nothing, so the chain ends with a blue signup button in state
   * 0. If the activity is finishing, it returns before posting, which also ends the chain.
   */
  final void updateCountdown(Button view, long starttime) {
    try {
      if (activity.isFinishing()) {
        return;
      }
      // Milliseconds are divided by 1000 so the value is in the same seconds unit as apply_time.
      long now = (new Date()).getTime() / 1000; // 获取当前时间戳
      if (now < starttime) {
        // For example, with 125 seconds left this gives 125/60 = 2 minutes and 125%60 = 5, shown
        // as "2分5秒". 120 gives "2分" with no seconds part. 45 gives "45秒". Exactly 60 stays in the
        // seconds branch and shows "60秒".
        int countdown = (int) (starttime - now);
        String timetext = "";
        final String seconds = "秒";
        if (countdown <= 60) {
          timetext = String.valueOf(countdown) + seconds;
        } else {
          timetext += String.valueOf(countdown / 60) + "分";
          timetext += countdown % 60 != 0 ? String.valueOf(countdown % 60) + seconds : "";
        }
        // The next tick is posted before the view is updated. If an exception is thrown earlier in
        // this method, no tick is posted and the countdown stops.
        handler.postDelayed(countdownTask, 1000); // 1秒后重新执行
        view.setText(timetext + "后可报名");
        view.setBackgroundResource(R.drawable.gray_button_bg_deep);
        buttonState = 2;
      } else {
        view.setText("报名");
        view.setBackgroundResource(R.drawable.blue_button_bg);
        buttonState = 0;
      }
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }


  @Override
  public void onClick(View view) {
    // text is declared in case 2. Java's switch scope lets case 3 use it, but case 3 must assign
    // it first, because the case-2 initializer does not run when case 3 is taken.
    switch (buttonState) {
      case 0: // 报名
        // The entity's details object is wrapped in a JsonSerializableEntity and handed to
        // ParttimeApplyActivity.
        JsonSerializableEntity ent = new JsonSerializableEntity(entity.getDetails());
        ParttimeApplyActivity.startActivity(activity, ent);
        break;
      case 1: // 请登录
        activity.doLogin(1);
        break;
      case 2: // 倒计时中
        String text = "此信息当前为会员特权预定时间，您暂时无法报名，点击确定可查看更多会员特权！";
        // The countdown alert and the member-only alert use different listeners for their confirm
        // action.
        activity.showAlert(text, new MemberFunctionsOkListener(this));
        break;
      case 3: // 会员专属
        text = "当前信息为会员专属工作，您无法报名，点击确定可查看更多会员特权！";
        activity.showAlert(text, new MemberFunctionsCloseListener(this));
        break;
      default:
        break;
    }
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflater is stored before bindDetails runs, because bindDetails inflates the address
    // rows with it.
    this.inflater = inflater;
    rootView = inflater.inflate(R.layout.parttime_info, container, false);
    // The hosting activity must be a ShowParttimeActivity, or this cast throws ClassCastException.
    // activity and entity must both be set before bindDetails.
    activity = (ShowParttimeActivity) getActivity();
    entity = activity.parttimeEntity;
    bindDetails();
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Removes any pending countdown tick so none runs after the views are gone. handler stays null
    // when no countdown was started.
    if (handler != null) {
      handler.removeCallbacks(countdownTask);
    }
    super.onDestroyView();
  }

}
