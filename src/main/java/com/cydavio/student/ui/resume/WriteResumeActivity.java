/*
 * Shows a student's resume as a list of editable rows, lets the user change the rows that are not
 * locked, and posts the result to the server. onCreate reads the resume entity from the intent,
 * then initData copies its values into fields and intViewData builds the row list that initView
 * binds to the ListView. Tapping an unlocked row hands it to ResumeInfoLinkHandler, and edits come
 * back through onActivityResult, which updates the row text and, for picker rows, the code fields.
 * The finish button calls sendToServer, which turns the rows into request parameters.
 */
package com.cydavio.student.ui.resume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.EditResumeRawAdapter;
import com.cydavio.student.adapter.ResumeInfoLinkHandler;
import com.cydavio.student.entity.EditResumeRawEntity;
import com.cydavio.student.entity.ResumeInfoEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import net.tsz.afinal.http.AjaxParams;

public class WriteResumeActivity extends NoMenuActivity implements View.OnClickListener {
	private ListView edit_resume_lv;
	/**
	 * Row model shared by the adapter, the click listener, onActivityResult and sendToServer;
	 * holds field rows and separator rows, and list indexes double as request codes.
	 */
	ArrayList rawArr;
	private EditResumeRawAdapter adapter;
	/**
	 * Values sent to the server for rows whose shown text differs from what is posted; the "0"
	 * defaults are replaced by initData before any row is built.
	 */
	private String true_name, mobile, height, weight, school_id = "0",
			school_ampus_id = "0", professional, join_school_date, edu,
			english_level, computer_level, language_level, ethnic, political,
			m_province_code, m_city_code, m_area_code, identity;
	/**
	 * Comma-free substring test target: a row is locked when its info key appears anywhere in this
	 * string.
	 */
	private String limit_field;
	private int sex, birthday_type, birthday_year, birthday_month, birthday_day,
			is_health_certificate;
	ResumeInfoLinkHandler click;
	private ResumeInfoEntity resumeInfoEntity;
	/**
	 * Picker results keyed by "name" for display text and "val" for the code sent to the server.
	 */
	private HashMap select_school, select_schoolarea, province_map, city_map,
			area_map;
	
	public static void actionStart(BaseActivity act) {
		Intent intent = new Intent(act, WriteResumeActivity.class);
		act.startActivity(intent);
	}

	/**
	 * Whatever position is passed, the row's position is reset to its index in rawArr, so rows
	 * added through here always match their list index.
	 */
	private void addRaw(int type, String title, String data, String tips,
			int position, String infoKey, boolean isLimit, String limitTip) {
		rawArr.add(new EditResumeRawEntity(type, title, data, tips, position,
				infoKey, isLimit, limitTip));
		((EditResumeRawEntity) rawArr.get(rawArr.size() - 1)).setPosition(rawArr
				.size() - 1);
	}

	private void initView() {
		edit_resume_lv = (ListView) findViewById(R.id.edit_resume_lv);
		adapter = new EditResumeRawAdapter(this, rawArr);
		edit_resume_lv.setAdapter(adapter);
		// The ListView position is used directly as an index into rawArr, so the adapter must show
		// rows in list order, separators included.
		edit_resume_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EditResumeRawEntity entity = (EditResumeRawEntity) rawArr.get(position);
				// Locked rows only show their lock message; unlocked rows go to the link handler,
				// which opens the matching editor.
				if (entity.isLimit()) {
					CommonUtils.showToast(WriteResumeActivity.this,
							entity.getLimitTip());
				} else {
					click.handleResumeClick(position, entity);
				}
			}
		});
	}

	/**
	 * Must run after resumeInfoEntity and limit_field are set in onCreate, because intViewData
	 * reads both.
	 */
	private void initData() {
		true_name = resumeInfoEntity.getTrue_name();
		sex = resumeInfoEntity.getSex();
		birthday_type = resumeInfoEntity.getBirthday_type();
		birthday_year = resumeInfoEntity.getBirthday_year();
		birthday_month = resumeInfoEntity.getBirthday_month();
		birthday_day = resumeInfoEntity.getBirthday_day();
		mobile = resumeInfoEntity.getMobile();
		height = resumeInfoEntity.getHeight();
		weight = resumeInfoEntity.getWeight();
		edu = resumeInfoEntity.getEdu();
		school_id = resumeInfoEntity.getSchool_id();
		school_ampus_id = resumeInfoEntity.getSchool_ampus_id();
		professional = resumeInfoEntity.getProfessional();
		join_school_date = resumeInfoEntity.getJoin_school_date();
		identity = resumeInfoEntity.getIdentity();
		m_province_code = resumeInfoEntity.getM_province_code();
		m_city_code = resumeInfoEntity.getM_city_code();
		m_area_code = resumeInfoEntity.getM_area_code();
		ethnic = resumeInfoEntity.getEthnic();
		political = resumeInfoEntity.getPolitical();
		english_level = resumeInfoEntity.getEnglish_level();
		computer_level = resumeInfoEntity.getComputer_level();
		language_level = resumeInfoEntity.getLanguage_level();
		is_health_certificate = resumeInfoEntity.getIs_health_certificate();
		intViewData();
	}

	private void intViewData() {
		// A new list is made each time, and initView then creates the adapter over it, so the
		// adapter and rawArr always share the same list.
		rawArr = new ArrayList();
		addRaw(1, "姓       名", true_name, "姓名填写后无法修改", 1, "true_name",
				limit_field.contains("true_name"), "姓名填写后无法修改");
		// Any sex code other than 1 is shown as 女, and sendToServer later turns 女 back into "2".
		addRaw(1, "性       别", sex == 1 ? "男" : "女", "性别填写后无法修改", 2, "sex",
				limit_field.contains("sex"), "性别填写后无法修改");
		// No zero padding: year 1995, month 3, day 7 gives "1995-3-7".
		String birth = birthday_year + "-" + birthday_month + "-"
				+ birthday_day;
		// Added without addRaw, so the position stays the passed value 3 rather than the list
		// index.
		rawArr.add(new EditResumeRawEntity(1, "出生年月", birth, "生日信息", 3,
				"birthday_val", limit_field.contains("birthday_val"), "无法修改"));
		addRaw(1, "手机号码", mobile, "联系方式填写后无法修改", 1, "mobile",
				limit_field.contains("mobile"), "联系方式填写后无法修改");
		// separator row
		rawArr.add(new EditResumeRawEntity("line"));

		addRaw(1, "身        高", height, "CM，身高填写后无法修改", 1, "height",
				limit_field.contains("height"), "身高填写后无法修改");
		addRaw(1, "体        重", weight, "KG,请输入你的体重", 1, "weight",
				limit_field.contains("weight"), "体重填写后无法修改");
		addRaw(1, "最高学历", edu, "请选择你的学历", 2, "edu",
				limit_field.contains("edu"), "学历填写后无法修改");
		// The school row shows the combined school text from the entity, while the ids sent come
		// from school_id and school_ampus_id.
		rawArr.add(new EditResumeRawEntity(1, "学        校",
				resumeInfoEntity.getSchool_info(), "请输入你的学校", 3, "school_info",
				limit_field.contains("school_info"), "体重填写后无法修改"));
		addRaw(1, "专        业", professional, "请输入你的专业", 1, "professional",
				limit_field.contains("professional"), "专业填写后无法修改");
		rawArr.add(new EditResumeRawEntity("line"));
		addRaw(1, "入学时间", join_school_date, "请填写你的入学时间", 1,
				"join_school_date", limit_field.contains("join_school_date"),
				"入学时间填写后无法更改");
		addRaw(1, "身份证号", identity, "身份证号填写后不可修改", 1, "identity",
				limit_field.contains("identity"), "身份证号填写后，无法修改");
		// Shows the native place text, while sendToServer posts the three region codes instead.
		addRaw(1, "籍        贯", resumeInfoEntity.getNative_place(), "请填写您的籍贯",
				3, "native_place", limit_field.contains("native_place"),
				"籍贯无法修改");
		addRaw(1, "民        族", ethnic, "请填写您的民族", 2, "ethnic",
				limit_field.contains("ethnic"), "无法修改");
		addRaw(1, "政治面貌", political, "请填写您的政治面貌", 2, "political",
				limit_field.contains("political"), "无法修改");
		rawArr.add(new EditResumeRawEntity("line"));
		addRaw(1, "英语等级", english_level, "请填写您的英语等级", 1, "english_level",
				limit_field.contains("english_level"), "无法修改");
		addRaw(1, "计算机能力", computer_level, "请描述您的计算机能力", 1,
				"computer_level", limit_field.contains("computer_level"), "无法修改");
		addRaw(1, "普通话程度", language_level, "请选择您的普通话程度", 1, "language_level",
				limit_field.contains("language_level"), "无法修改");
		// Code 1 shows 有 and every other value shows 无; on save, 无 is sent as "2".
		addRaw(1, "是否具健康证", is_health_certificate == 1 ? "有" : "无", "是否具有健康证", 2,
				"is_health_certificate",
				limit_field.contains("is_health_certificate"), "无法修改");
		rawArr.add(new EditResumeRawEntity("line"));
		initView();
	}

	private void sendToServer() {
		AjaxParams params = new AjaxParams();
		// Builds one parameter set from all non-separator rows; each key is put once per row, so
		// the row's infoKey becomes the parameter name.
		for (int i = 0; i < rawArr.size(); i++) {
			EditResumeRawEntity entity = (EditResumeRawEntity) rawArr.get(i);
			if (!entity.getInfoKey().equals("line")) {
				// Native place, birthday and school rows send the codes and numbers kept in
				// fields, not the text shown in the row; sex and health certificate send codes.
				if (entity.getInfoKey().equals("native_place")) {

					params.put("m_province_code", this.m_province_code);
					params.put("m_city_code", this.m_city_code);
					params.put("m_area_code", this.m_area_code);
				} else if (entity.getInfoKey().equals("birthday_val")) {
					params.put("birthday_type", String.valueOf(birthday_type));
					params.put("birthday_year", String.valueOf(birthday_year));
					params.put("birthday_month", String.valueOf(birthday_month));
					params.put("birthday_day", String.valueOf(birthday_day));
				} else if (entity.getInfoKey().equals("school_info")) {
					params.put("school_id", String.valueOf(school_id));
					params.put("school_ampus_id", school_ampus_id);
				} else if (entity.getInfoKey().equals("sex")
						|| entity.getInfoKey().equals("is_health_certificate")) {
					// The rows show 男/女 and 有/无; the codes 1 and 2 are sent.
					params.put(entity.getInfoKey(), entity.getInfoData().equals("男")
							|| entity.getInfoData().equals("有") ? "1" : "2");
				} else {
					params.put(entity.getInfoKey(),
							String.valueOf(entity.getInfoData()));
				}

			}
		}
		// Status 1 closes the screen after a success toast; any other status shows the server's
		// "info" text and keeps the screen open.
		postJSON("/resume/edit_resume", new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject j) {
				int status = CommonUtils.getIntSafe(j, "status");
				if (status == 1) {
					CommonUtils.showToast(WriteResumeActivity.this, "保存简历成功!");
					WriteResumeActivity.this.finish();
				} else {
					String message = CommonUtils.getStringSafe(j, "info");
					CommonUtils.showToast(WriteResumeActivity.this, message);
				}
			}
		}, params);
	}

	/**
	 * Example: school name "A" with campus "B" shows "A - B"; with no campus only "A" is shown and
	 * school_ampus_id keeps its earlier value.
	 */
	private void setShowSchool(int position) {
		if (!CommonUtils.isEmpty(select_school)) {
			String showTxt = "";
			if (!CommonUtils.isEmpty(select_schoolarea)) {
				showTxt = (String) select_school.get("name") + " - "
						+ (String) select_schoolarea.get("name");
			} else {
				showTxt = (String) select_school.get("name");
			}
			// Always true here, because the outer check already required a non-empty school map.
			if (!CommonUtils.isEmpty(select_school)) {
				school_id = (String) select_school.get("val");
			}
			if (!CommonUtils.isEmpty(select_schoolarea)) {

				school_ampus_id = (String) select_schoolarea.get("val");
			}
			EditResumeRawEntity entity = (EditResumeRawEntity) rawArr.get(position);
			entity.setInfoData(showTxt);
		}
	}

	// the request code is the position of the edited row
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled results do nothing, and super is only called for RESULT_OK.
		if (resultCode == RESULT_OK) {
			// Plain text editors return a whole row entity, and only its data is copied into the
			// existing row so its key, position and lock state are kept.
			if (data.hasExtra("entity")) {
				EditResumeRawEntity entity = (EditResumeRawEntity) data.getExtras()
						.getSerializable("entity");
				EditResumeRawEntity mainEntity = (EditResumeRawEntity) rawArr
						.get(requestCode);
				mainEntity.setInfoData(entity.getInfoData());
			} else {
				// Picker editors return no entity, so the row's infoKey picks how the extras are
				// read.
				if (((EditResumeRawEntity) rawArr.get(requestCode)).getInfoKey()
						.equals("school_info")) {
					Bundle bd = data.getExtras();
					try {
						this.select_school = (HashMap) bd
								.getSerializable("select_school");
						this.select_schoolarea = (HashMap) bd
								.getSerializable("select_schoolarea");
						setShowSchool(requestCode);
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				} else if (((EditResumeRawEntity) rawArr.get(requestCode))
						.getInfoKey().equals("native_place")) {
					Bundle bd = data.getExtras();
					try {
						this.province_map = (HashMap) bd
								.getSerializable("province_map");
						this.city_map = (HashMap) bd
								.getSerializable("city_map");
						this.area_map = (HashMap) bd
								.getSerializable("area_map");
						// Display text joins province, city and area names with no separator; any
						// missing map or name ends in the catch and leaves the row unchanged.
						String data_txt = (String) this.province_map.get("name")
								+ (String) this.city_map.get("name")
								+ (String) this.area_map.get("name");
						this.m_province_code = (String) this.province_map
								.get("val");
						this.m_city_code = (String) this.city_map.get("val");
						this.m_area_code = (String) this.area_map.get("val");
						EditResumeRawEntity mainEntity = (EditResumeRawEntity) rawArr
								.get(requestCode);
						mainEntity.setInfoData(data_txt);
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				} else {
					this.birthday_type = data.getIntExtra("birthday_type", 2);
					this.birthday_year = data.getIntExtra("birthday_year", 0);
					this.birthday_month = data.getIntExtra("birthday_month", 0);
					this.birthday_day = data.getIntExtra("birthday_day", 0);
					// The birthday is also written back to resumeInfoEntity, which is the object
					// handed to the link handler in onCreate.
					resumeInfoEntity.setBirthday_year(this.birthday_year);
					resumeInfoEntity.setBirthday_month(this.birthday_month);
					resumeInfoEntity.setBirthday_day(this.birthday_day);
					EditResumeRawEntity mainEntity = (EditResumeRawEntity) rawArr
							.get(requestCode);
					mainEntity.setInfoData(this.birthday_year + "-" + this.birthday_month + "-" + this.birthday_day);
				}
			}
			// Rows are changed in place, so the list must be told to redraw.
			adapter.notifyDataSetChanged();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the finish button is handled; it saves the whole resume.
		case R.id.operating_button:
			sendToServer();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mContainer = getLayoutInflater().inflate(
				R.layout.activity_write_resume, content_layout, false);
		setView(mContainer);
		setTitle("简历");
		// The whole screen is built from this entity, so it must be present in the launching
		// intent.
		resumeInfoEntity = (ResumeInfoEntity) getIntent().getSerializableExtra(
				"me_entity");
		limit_field = resumeInfoEntity.getLimit_field();
		
		// operating_button is declared outside this class, and here it is shown as the finish
		// button.
		operating_button = (Button) this.findViewById(R.id.operating_button);
		
		operating_button.setVisibility(View.VISIBLE);
		operating_button.setText("完成");
		
		operating_button.setOnClickListener(this);
		
		// Created before initData so item clicks always have a handler once the list is bound.
		click = new ResumeInfoLinkHandler(WriteResumeActivity.this,
				resumeInfoEntity);
		initData();
	}
}
