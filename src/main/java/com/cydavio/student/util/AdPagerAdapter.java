/*
 * Supplies view pager pages from the JSON array of ads held by an AdBannerView. The page count is
 * the array length. Each page is a newly inflated Fresco image view that loads the ad's "img"
 * field. The ad object is stored as the view's tag, and the banner is set as its click listener,
 * so a click reaches the banner with the ad attached.
 */
package com.cydavio.student.util;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;

import org.json.JSONException;
import org.json.JSONObject;

class AdPagerAdapter extends PagerAdapter {
    final AdBannerView adBanner;

    AdPagerAdapter(AdBannerView adBannerView) {
        this.adBanner = adBannerView;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.adBanner.ads.length();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        SimpleDraweeView image = (SimpleDraweeView) LayoutInflater.from(this.adBanner.activity).inflate(R.layout.fresco_image_ad, null);
        try {
            JSONObject jsonObject = (JSONObject) this.adBanner.ads.get(i);
            this.adBanner.activity.loadImgesFresco(CommonUtils.getStringSafe(jsonObject, "img"), image, true);
            image.setTag(jsonObject);
            image.setOnClickListener(this.adBanner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error the view is still added, but with no image and no click handler.
        viewGroup.addView(image);
        return image;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }
}
