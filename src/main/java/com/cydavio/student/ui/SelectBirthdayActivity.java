package com.cydavio.student.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.cydavio.student.R;
import com.cydavio.student.entity.WebEntity;
import com.cydavio.student.ui.base.NoMenuActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Birthday choice: solar or lunar calendar, year, month, day. Saving checks by WebEntity.save's
 * rules (0 for a value not chosen) and returns birthday_type, birthday_year, birthday_month and
 * birthday_day to the caller (RESULT_OK).
 */
public class SelectBirthdayActivity extends NoMenuActivity {

	private RadioGroup birthday_type_rg;
	private Spinner birthday_year_sp, birthday_month_sp, birthday_day_sp;

	private ArrayAdapter buildAdapter(String first, int from, int to, String unit) {
		ArrayList list = new ArrayList();
		list.add(first);
		for (int i = from; i <= to; i++) {
			list.add(i + unit);
		}
		return new ArrayAdapter(this, R.layout.simple_spinner_item, list);
	}

	private void initView() {
		setView(getLayoutInflater().inflate(R.layout.select_birthday, content_layout, false));
		birthday_type_rg = (RadioGroup) findViewById(R.id.birthday_type_rg);
		birthday_year_sp = (Spinner) findViewById(R.id.birthday_year_sp);
		birthday_month_sp = (Spinner) findViewById(R.id.birthday_month_sp);
		birthday_day_sp = (Spinner) findViewById(R.id.birthday_day_sp);
		int current_year = Calendar.getInstance().get(Calendar.YEAR);
		birthday_year_sp.setAdapter(buildAdapter("年份", current_year - 60, current_year, "年"));
		birthday_month_sp.setAdapter(buildAdapter("月份", 1, 12, "月"));
		birthday_day_sp.setAdapter(buildAdapter("日期", 1, 31, "日"));
		birthday_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A lunar birthday may fall in a leap month: 闰1月 to 闰12月 follow 12月, saved as 100 + N.
				ArrayAdapter months = buildAdapter("月份", 1, 12, "月");
				for (int i = 1; checkedId == R.id.birthday_lunar_rb && i <= 12; i++) {
					months.add("闰" + i + "月");
				}
				birthday_month_sp.setAdapter(months);
			}
		});
		// Starts at 20 years ago, for an easy choice
		birthday_year_sp.setSelection(41);
	}

	final void save() {
		int type = 0;
		if (birthday_type_rg.getCheckedRadioButtonId() == R.id.birthday_solar_rb) {
			type = 1;
		} else if (birthday_type_rg.getCheckedRadioButtonId() == R.id.birthday_lunar_rb) {
			type = 2;
		}
		// Item 0 is the hint, i.e. not chosen
		int year = birthday_year_sp.getSelectedItemPosition() == 0 ? 0
				: Integer.parseInt(((String) birthday_year_sp.getSelectedItem()).replace("年", ""));
		int month = birthday_month_sp.getSelectedItemPosition();
		month = month > 12 ? month - 12 + 100 : month;
		int day = birthday_day_sp.getSelectedItemPosition();
		new WebEntity(self).save(type, year, month, day);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择生日");
		initView();
		setOperating("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}
}
