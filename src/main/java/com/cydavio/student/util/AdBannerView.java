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
 * Ad banner: a page per ad {img,title,url,info}, turning every 4 seconds when there are more than
 * one; a tap on an ad follows its url (AdRouter).
 */
public class AdBannerView implements View.OnClickListener {

	BaseActivity activity;
	JSONArray ads;
	/**
	 * The banner's pages, i.e. ads.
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
	 * Puts the banner in the container and starts turning.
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
