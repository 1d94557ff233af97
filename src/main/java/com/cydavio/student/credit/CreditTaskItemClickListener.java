/*
 * Maps a tapped credit task row to its action by position, in the row order of CreditTaskFragment.
 * It opens certification, or shows a confirm dialog whose OK handler leads to profile editing, job
 * listing or training, or shows a message for tasks that cannot be started from here.
 */
package com.cydavio.student.credit;

import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.ui.member.CertificationActivity;
import com.cydavio.student.util.CommonUtils;

/**
 * 我的信用（任务页）列表点击事件监听器
 * 
 */
class CreditTaskItemClickListener implements AdapterView.OnItemClickListener {
	final CreditTaskFragment fragment;
	
	CreditTaskItemClickListener(CreditTaskFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions outside 0 to 5 do nothing.
		switch (position) {
			case 0:// 身份认证
				CommonUtils.startActivityWithId(fragment.activity, CertificationActivity.class, 0);
				break;
			case 1:// 完善资料
				fragment.activity.showAlert("将您的个人资料完整填写后，即可获得该项信用分哦，点击确定立即填写吧！", new TaskSignDialogListener(this));
				break;
			case 2:// 企业邀请
				fragment.activity.showError("本项信用分增加是由企业决定的，企业若觉得您的能力较好，邀请您预定工作，您即可获得该项信用分！");
				break;
			case 3:// 完成工作
				fragment.activity.showAlert("正常预定、参加工作，工作结束后，您即可获得该项信用分！点击确定去找工作吧！", 
						new TaskPartTimeDialogListener(this));
				break;
			case 4:// 参加培训
				fragment.activity.showAlert("预定参加入职培训，您即可增加信用度！", new TaskTrainDialogListener(this));
				break;
			case 5:// 工作评价
				fragment.activity.showError("工作后，获得企业的好评，您即可获得该项信用分！认真工作吧，亲！");
				break;
		}
	}
	
}
