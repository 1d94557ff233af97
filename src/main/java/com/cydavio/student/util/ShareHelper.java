/*
 * Wraps ShareSDK's one-key share dialog for an activity. loadShareData requests share content for
 * a data type and detail id, guarded by the sharing flag, which ShareEndCallback clears when the
 * request ends. ShareDataCallback then fills the dialog and shows it. The setters write to both
 * the current ShareData and the dialog. After a completed share, ShareListener calls reportShare,
 * which posts the type, platform name and content back to the server.
 */
package com.cydavio.student.util;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.cydavio.student.R;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;

import net.tsz.afinal.http.AjaxParams;

public class ShareHelper {

    BaseActivity activity;
    ShareHandler handler;
    OnekeyShare oneKeyShare;
    ShareData shareData;
    private RequestTracker requestLoader;
    private int shareType;
    /**
     * Set while a share data request is running, and blocks a second loadShareData until
     * ShareEndCallback resets it.
     */
    boolean sharing = false;
    /**
     * Fallback content used when the share data reply has no "data".
     */
    ShareData defaultShareData;
    /**
     * Field initializers run before the constructor body, so both listeners exist when
     * initShareSdk registers them.
     */
    PlatformActionListener platformListener = new ShareListener(this);
    ShareContentCustomizeCallback contentCallback = new ShareContentCallback(this);

    public ShareHelper(BaseActivity activity) {
        this.activity = activity;
        this.handler = new ShareHandler(this);
        // Must run before any setter, since they all use oneKeyShare.
        this.initShareSdk();
        this.defaultShareData = new ShareData();
        this.defaultShareData.setImage("http://napi.campushelper.example/public/images/start_img.jpg");
        this.defaultShareData.setTitle(activity.getString(R.string.share));
        this.defaultShareData.setUrl("http://mo.campushelper.example/download");
        // The default text is a fixed slogan followed by the default URL.
        this.defaultShareData.setText("校园帮——你身边的兼职神器！" + this.defaultShareData.getUrl());
        requestLoader = new RequestTracker(activity);
        // The tracker's end listener is the only place sharing is reset.
        requestLoader.setListener(new ShareEndCallback(this));
    }

    private void initShareSdk() {
        ShareSDK.initSDK(activity);
        ShareSDK.setConnTimeout(10000);
        ShareSDK.setReadTimeout(10000);
        oneKeyShare = new OnekeyShare();
        oneKeyShare.disableSSOWhenAuthorize();
        oneKeyShare.setNotification(R.drawable.icon, this.activity.getString(R.string.app_name));
        oneKeyShare.setTitle(this.activity.getString(R.string.share));
        oneKeyShare.setSite(this.activity.getString(R.string.app_name));
        oneKeyShare.setSiteUrl("http://www.campushelper.example");
        oneKeyShare.setComment("校园帮——你身边的兼职神器！");
        oneKeyShare.setCallback(platformListener);
        oneKeyShare.setShareContentCustomizeCallback(contentCallback);
    }

    final void reportShare(String shareRoad) {

        AjaxParams params = new AjaxParams();
        // shareType comes from the most recent show or loadShareData call.
        params.put("share_type", "" + this.shareType);
        params.put("share_road", shareRoad);
        // shareData must be set by now, either by a setUrl, setText or setImage call or by
        // ShareDataCallback.
        params.put("share_text", this.shareData.getText());
        params.put("share_url", this.shareData.getUrl());
        params.put("share_img", this.shareData.getImage());
        this.activity.postJSON("/share/get_call_back", new ShareEmptyCallback(this), params, false);
    }

    private ShareData editableShareData() {
        // Creates the holder on the first write, so setters work before any data has loaded.
        if (this.shareData == null) {
            this.shareData = new ShareData();
        }
        return this.shareData;
    }

    public ShareHelper setUrl(String s) {
        editableShareData().setUrl(s);
        this.oneKeyShare.setTitleUrl(s);
        this.oneKeyShare.setUrl(s);
        return this;
    }

    public void show(int shareType) {
        // Opens the dialog with the content already set and records shareType for the later
        // report; the sharing flag is left untouched.
        this.shareType = shareType;
        this.oneKeyShare.show(this.activity);
    }

    public void loadShareData(int s, int d) {
        if (this.sharing) {
            CommonUtils.showToast(this.activity, "分享处理中，请稍候...");
        } else {
            this.sharing = true;
            this.shareType = s;
            // The one-argument overload sends detail_id 0.
            String url = "/share/get_share_data?data_type=" + s + "&detail_id=" + d;
            this.activity.getJSON(url, new ShareDataCallback(this), this.requestLoader,true);
        }
    }

    public ShareHelper setTitle(String s) {
        // Writes only to the dialog; shareData has no title field update here.
        this.oneKeyShare.setTitle(s);
        return this;
    }

    public void loadShareData(int s) {
        this.loadShareData(s, 0);
    }

    public ShareHelper setText(String s) {
        editableShareData().setText(s);
        this.oneKeyShare.setText(s);
        return this;
    }

    public ShareHelper setImage(String s) {
        if (!CommonUtils.isEmpty((Object) s)) {
            editableShareData().setImage(s);
            if (s.indexOf("http://") != -1 || s.indexOf("https://") != -1) {
                this.oneKeyShare.setImageUrl(s);
            } else {
                this.oneKeyShare.setImagePath(s);
            }
        }
        return this;
    }
}
