/*
 * Defines the dating-info screen, which puts only a nickname row and a signature row, separated by
 * one blank entry, into the inherited items list. The base class handles everything else.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;

import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.ui.base.BaseEditInfoActivity;

public class EditInfoDatingActivity extends BaseEditInfoActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("交友信息");
	}

	@Override
	protected void initEditInfo() {
		items.add(new EditInfoEntity(1,"昵称","昵称将展现给朋友们查看",
				1,"nike_name"));
		items.add(new EditInfoEntity());
		items.add(new EditInfoEntity(1,"个性签名","添加签名，展示自我",
				1,"signature"));
	}
}
