/*
 * Runs a fragment's loadingData and, on any exception, reposts itself on the fragment's handler
 * with a growing delay.
 */
package com.cydavio.student.adapter.base;

import com.cydavio.student.util.CommonUtils;

class LoadingRunnable implements Runnable {
	final BaseFragment fragment;
	LoadingRunnable(BaseFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void run() {
		CommonUtils.logMessage("=====BaseFragment.runnable.run=====");
		try {
			fragment.loadingData();
		} catch (Exception e) {
			// 失败后延时重试，延时随失败次数增加
			fragment.errorNum += 1;
			// errorNum counts failures across runs. Retries wait 200, 400, 600 and 800 ms, and the
			// fifth failure stops retrying.
			if (fragment.errorNum < 5) {
				fragment.handler.postDelayed(this, 200 * fragment.errorNum);
			}
			CommonUtils.logException(e);
		}
	}
}
