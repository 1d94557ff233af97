/*
 * Base fragment that reports pause and resume to Baidu StatService and logs each subclass name on
 * creation. It also defers a single loadingData call by 200 ms when startLoadingData is called.
 * Subclasses override loadingData. LoadingRunnable reads handler and errorNum to retry failed
 * loads.
 */
package com.cydavio.student.adapter.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.cydavio.student.util.CommonUtils;

/**
 * Fragment基类
 **/
public class BaseFragment extends Fragment {

	private boolean isLoadingData = false;
	Handler handler;
	private Runnable runnable;

	public BaseFragment() {
		super();
		handler = new Handler();
		runnable = new LoadingRunnable(this);
	}

	@Override
	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}
	
	
	int errorNum = 0;
	
	protected void loadingData() {
		
	}
	
	public void doBack() {
		
	}

	public void startLoadingData() {
		// Nothing in this class clears the flag, so only the first call per instance posts the
		// load.
		if (!isLoadingData) {
			isLoadingData = true;
			handler.postDelayed(runnable, 200);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.logTaggedMessage("BaseFragment", "运行的fragment:"+this.getClass().getSimpleName());
		
	}
}
