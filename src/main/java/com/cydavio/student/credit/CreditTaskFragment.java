/*
 * Shows six fixed credit tasks in a plain list. Entry i of iconRes, titleRes and scoreRes
 * describes one row, and CreditTaskItemClickListener acts on the same position, so the arrays and
 * its switch must keep the same order. The list and its click listener are set up again on each
 * onStart.
 */
package com.cydavio.student.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.ui.base.BaseActivity;

/**
 * 我的信用tab（任务页）
 * 
 */
public class CreditTaskFragment extends BaseFragment {
	BaseActivity activity;
	private View rootView;
	private ListView listView;

	/**
	 * Resource ids in row order, from identity at position 0 to evaluation at position 5.
	 */
	int[] iconRes = {R.drawable.identity, R.drawable.data, R.drawable.integral_invitation, R.drawable.work_done, 
			R.drawable.integral_training, R.drawable.evaluation};
	int[] titleRes = {R.string.identity, R.string.data, R.string.invitation, R.string.work_done, R.string.training,
			R.string.evaluation};
	int[] scoreRes = {R.string.score_identity, R.string.score_data, R.string.score_invitation, R.string.score_work_done,
			R.string.score_training, R.string.score_evaluation};
	
	CreditTaskViewHolder holder = null;
	
	private void initList() {
		listView = (ListView) activity.findViewById(R.id.lv_tab_frament_mycredit_task);

		listView.setAdapter(new CreditTaskAdapter(this, activity));
		listView.setOnItemClickListener(new CreditTaskItemClickListener(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_fragment_mycredit_task, container, false);
		activity = (BaseActivity) getActivity();

		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		initList();
	}

}
