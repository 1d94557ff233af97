/*
 * Serializable holder for the title, text, image and URL of one share. The JSON constructor reads
 * them from the "share_title", "share_text", "share_url" and "share_img" fields, while the empty
 * constructor leaves all four null. ShareHelper keeps one instance as the current share and one as
 * the default.
 */
package com.cydavio.student.util;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareData implements Serializable {

    private String title;
    private String text;
    private String image;
    private String url;

    public ShareData() {

    }

    public ShareData(JSONObject data) {
        this.setTitle(CommonUtils.getStringSafe(data, "share_title"));
        this.setText(CommonUtils.getStringSafe(data, "share_text"));
        this.setUrl(CommonUtils.getStringSafe(data, "share_url"));
        this.setImage(CommonUtils.getStringSafe(data, "share_img"));
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
