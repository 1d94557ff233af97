/*
 * Pages between a login form and a register form, and gives each the same arguments bundle that
 * was passed to the constructor.
 */
package com.cydavio.student.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.bind.login.BindLoginFragment;
import com.cydavio.student.bind.login.BindRegisterFragment;

public class LoginPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The order sets the page order: index 0 is the login page and index 1 the register page.
	 * getCount returns this length, 2.
	 */
	private static final String[] titles = { "已有账号", "注册账号" };

	/**
	 * Static, so all adapters share one array, and each constructor replaces it with two empty
	 * slots.
	 */
	private static BaseFragment[] fragments;

	private Bundle arguments;

	public LoginPagerAdapter(FragmentManager fm, Bundle arguments) {
		super(fm);
		fragments = new BaseFragment[2];
		this.arguments = arguments;
	}

	public void getItemAt(int position) {
		BaseFragment fragment = (BaseFragment) getItem(position);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a fresh fragment on each call and stores it in its slot. The pager asks only for
		// positions below getCount, so 0 or 1.
		if (position == 0) { //已有账号
			fragments[position] = new BindLoginFragment();
		} else if (position == 1) {//注册账号
			fragments[position] = new BindRegisterFragment();
		}
		
		BaseFragment fragment = fragments[position];
		fragments[position].setArguments(arguments);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index within the two titles.
		return titles[position % titles.length];
	}

}
