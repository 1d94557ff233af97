/*
 * Defines the demand-settings screen by filling the inherited items list with rows for work
 * experience and for the jobs, activities and training the member is interested in. Blank entries
 * group these rows, and editing is left to the base class.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;

import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.ui.base.BaseEditInfoActivity;

public class EditInfoDemandActivity extends BaseEditInfoActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("需求设定");
	}

	@Override
	protected void initEditInfo() {
		// Every row here uses 4 as its fourth argument.
		items.add(new EditInfoEntity(1,"工作经历","你曾经工作经历",
				4,"work_experience"));
		items.add(new EditInfoEntity(1,"感兴趣的工作","你想做的工作",
				4,"customized_parttime"));
		items.add(new EditInfoEntity());
		items.add(new EditInfoEntity(1,"感兴趣的活动","你想参加的活动",
				4,"customized_activity"));
		items.add(new EditInfoEntity());
		items.add(new EditInfoEntity(1,"感兴趣的培训","你想参加的培训",
				4,"customized_train"));
	}
}
