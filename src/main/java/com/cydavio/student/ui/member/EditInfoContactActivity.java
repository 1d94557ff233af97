/*
 * Defines the contact-details screen by filling the inherited items list with the mobile,
 * landline, email, QQ and address rows, with one blank entry after the landline. All other
 * behaviour comes from BaseEditInfoActivity.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;

import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.ui.base.BaseEditInfoActivity;

public class EditInfoContactActivity extends BaseEditInfoActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("联系方式");
	}

	@Override
	protected void initEditInfo() {
		// The last argument is the key getEntityPosition uses to find a row.
		items.add(new EditInfoEntity(1,"手机号码","你的手机号码",
				1,"mobile"));
		items.add(new EditInfoEntity(1,"固定电话","固定电话没有可以忽略",
				1,"tel"));
		items.add(new EditInfoEntity());
		items.add(new EditInfoEntity(1,"电子邮箱","你常用电子邮箱",
				1,"email"));
		items.add(new EditInfoEntity(1,"QQ","你的QQ号码",
				1,"qq"));
		items.add(new EditInfoEntity(1,"联系地址","你的联系地址",
				1,"address"));
	}
}
