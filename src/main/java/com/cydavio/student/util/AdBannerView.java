package com.cydavio.student.util;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告轮播：每个广告 {img,title,url,info} 一页，多于一页时每 4 秒翻一页；点广告按 url 跳转（AdRouter）。
 */
public class AdBannerView implements View.OnClickListener {

	BaseActivity activity;
	JSONArray ads;
	/**
	 * 轮播的页，即 ads。
	 */
	JSONArray pages;
	ViewPager pager;
	BannerHandler handler;
	private final ViewGroup container;

	public AdBannerView(BaseActivity activity, ViewGroup container, JSONArray ads) {
		this.activity = activity;
		this.container = container;
		this.ads = ads;
		this.pages = ads;
	}

	/**
	 * 放进容器并开始轮播。
	 */
	public void show() {
		View view = LayoutInflater.from(activity).inflate(R.layout.ad_banner, container, false);
		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(new AdPagerAdapter(this));
		container.addView(view);
		if (pages.length() > 1) {
			handler = new BannerHandler(this);
			handler.postDelayed(new BannerTask(this), 4000);
		}
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (tag instanceof JSONObject) {
			JSONObject ad = (JSONObject) tag;
			AdRouter.handleLink(activity, CommonUtils.getStringSafe(ad, "title"), CommonUtils.getStringSafe(ad, "url"));
		}
	}
}
