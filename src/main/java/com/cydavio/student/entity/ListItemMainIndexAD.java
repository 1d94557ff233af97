/*
 * Renders the home-page ad banner row from a JSON array string stored as the row data.
 */
package com.cydavio.student.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.AdBannerView;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONArray;

public class ListItemMainIndexAD extends ListItemMainIndex {
	
	public ListItemMainIndexAD(int type) {
		super(type);
	}

	@Override
	public View getView(BaseActivity ctx, LayoutInflater infalter,
			ViewGroup parent, View converView) {
		// Reused rows skip inflation; the banner container is cleared before a new AdBannerView is
		// added, so banners do not stack.
		if( converView == null) {
			converView = infalter.inflate(R.layout.item_mainindex_ad, null);
		}
		ViewGroup adViewGroup = (ViewGroup) converView.findViewById(R.id.index_ad_page);
		// Empty data or an empty array hides the container. If parsing throws, the exception is
		// logged and the container keeps whatever visibility the recycled row had.
		if (!CommonUtils.isEmpty(getData())) {
			String jsonString = (String) getData();
			try {
				JSONArray ja = new JSONArray(jsonString);
				if(!CommonUtils.isEmpty(ja)) {
					if (ja.length() > 0) {
						adViewGroup.setVisibility(View.VISIBLE);
						adViewGroup.removeAllViews();
						AdBannerView adBanner = new AdBannerView(ctx, adViewGroup, ja);
						adBanner.show();
					} else {
						adViewGroup.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		} else {
			adViewGroup.setVisibility(View.GONE);
		}
		return converView;
	}

}
