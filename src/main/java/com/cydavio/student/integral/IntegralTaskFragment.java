/*
 * Shows eight fixed points tasks in a plain list inside IntegralActivity. Entry i of iconRes,
 * titleRes and scoreRes describes one row, and IntegralItemClickListener acts on the same
 * position, so the arrays and its switch share one order. The adapter and click listener are set
 * again on each onStart, after onCreateView has stored the activity.
 */
package com.cydavio.student.integral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.member.IntegralActivity;

/**
 * 积分页/任务页列表
 * 
 */
public class IntegralTaskFragment extends BaseFragment {
	IntegralActivity activity;
	private View rootView;
	private ListView listView;
	private RequestTracker helper;

	/**
	 * Row order: sign-in, add topic, recommended topic, sign-up, activity, training, invitation,
	 * VIP.
	 */
	int[] iconRes = {R.drawable.integral_signin, R.drawable.integral_add_topic, R.drawable.integral_rec_topic, R.drawable.integral_sign_up, 
			R.drawable.integral_activity, R.drawable.integral_training, R.drawable.integral_invitation, R.drawable.integral_vip};
	int[] titleRes = {R.string.integral_signin, R.string.integral_add_topic, R.string.integral_rec_topic, R.string.integral_sign_up,
			R.string.integral_activity, R.string.integral_training, R.string.integral_invitation, R.string.integral_vip};
	int[] scoreRes = {R.string.integral_score_signin, R.string.integral_score_add_topic, R.string.integral_score_rec_topic, R.string.integral_score_sign_up,
			R.string.integral_score_activity, R.string.integral_score_training, R.string.integral_score_invitation, R.string.integral_score_vip};
	
	IntegralTaskViewHolder holder = null;
	private void initList() {
		listView = (ListView) activity.findViewById(R.id.lv_tab_frament_integral_task);

		listView.setAdapter(new IntegralTaskAdapter(this, activity));
		listView.setOnItemClickListener(new IntegralItemClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_fragment_integral_task, container, false);
		// The cast requires the host to be an IntegralActivity, whose user info the click listener
		// reads.
		this.activity = (IntegralActivity) getActivity();
		helper = new RequestTracker(activity);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		initList();
	}

}
