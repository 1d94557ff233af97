/*
 * Defines the part-time profile screen: SMS opt-in, spare time and health-certificate rows, then a
 * blank entry, then the English, computer and Mandarin level rows. Everything else is inherited
 * from BaseEditInfoActivity.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;

import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.ui.base.BaseEditInfoActivity;

public class EditInfoParttimeActivity extends BaseEditInfoActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("兼职资料");
	}
	
	@Override
	protected void initEditInfo() {
		// The two yes/no rows use 3 as the fourth argument, the spare-time row uses 4, and the
		// three level rows use 1.
		items.add(new EditInfoEntity(1,"是否接收短信","是否接收我们的短信通知",
				3,"is_open_sms"));
		items.add(new EditInfoEntity(1,"业余时间","选择业余时间，方便推送工作",
				4,"after_hours"));
		items.add(new EditInfoEntity(1,"是否有健康证","有健康证获取工作的机会将大大增加",
				3,"is_health_certificate"));
		items.add(new EditInfoEntity());
		items.add(new EditInfoEntity(1,"英语等级","你的英语等级",
				1,"english_level"));
		items.add(new EditInfoEntity(1,"计算机能力","你的计算机能力",
				1,"computer_level"));
		items.add(new EditInfoEntity(1,"普通话程度","你的普通话程度",
				1,"language_level"));
	}
}
