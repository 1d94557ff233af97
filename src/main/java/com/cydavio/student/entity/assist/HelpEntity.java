/*
 * Holds the short form of a help task that is built from one JSON object. The constructor reads
 * each key through CommonUtils and formats help_end_time the same way DetailEntity does. It stores
 * the JSON key "award_content" in award and "avatar" in imageiv.
 */
package com.cydavio.student.entity.assist;

import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

/**
 * Has no no-argument constructor and is not Serializable, so each instance comes from a
 * JSONObject.
 */
public class HelpEntity {
    private int id;
    private String help_title; //任务标题
    private String help_content; //任务内容
    private int award_type;
    private String award; // 奖励内容
    private String destination;
    private int sex;
    private int order_status;
    /**
     * Filled from the JSON key "avatar".
     */
    private String imageiv;
    private String help_end_time;

    /**
     * Sets every field once, in this order; later calls to the setters replace the values read
     * here.
     */
    public HelpEntity(JSONObject json) {
        this.setId(CommonUtils.getIntSafe(json, "id"));
        this.setHelp_title(CommonUtils.getStringSafe(json, "help_title"));
        this.setHelp_content(CommonUtils.getStringSafe(json, "help_content"));
        // Drop the trailing seconds part; fall back to the full formatted time
        try {
            // Cuts the formatted time just before its last colon, so text ending in 10:40:00
            // becomes text ending in 10:40. Text with no colon makes substring throw, and the
            // catch then stores the full formatted time.
            String timeStr = CommonUtils.formatTimestamp(Long.parseLong(CommonUtils.getStringSafe(json, "help_end_time")));
            this.setHelp_end_time(timeStr.substring(0, timeStr.lastIndexOf(":")));
        } catch (Exception e) {
            // This parses the value again; a help_end_time that Long.parseLong rejects is kept
            // as the raw text.
            String rawTime = CommonUtils.getStringSafe(json, "help_end_time");
            try {
                this.setHelp_end_time(CommonUtils.formatTimestamp(Long.parseLong(rawTime)));
            } catch (NumberFormatException ex) {
                this.setHelp_end_time(rawTime);
            }
        }

        this.setAward_type(CommonUtils.getIntSafe(json, "award_type"));
        // The JSON key is "award_content", but the field is named award.
        this.setAward(CommonUtils.getStringSafe(json, "award_content"));
        this.setDestination(CommonUtils.getStringSafe(json, "destination"));
        this.setSex(CommonUtils.getIntSafe(json, "sex"));
        this.setOrder_status(CommonUtils.getIntSafe(json, "order_status"));
        this.setImageiv(CommonUtils.getStringSafe(json, "avatar"));

    }

    public String getAward() {
        return award;
    }

    public int getAward_type() {
        return award_type;
    }

    public String getDestination() {
        return destination;
    }


    public String getHelp_content() {
        return help_content;
    }

    public String getHelp_end_time() {
        return help_end_time;
    }

    public String getHelp_title() {
        return help_title;
    }

    public int getId() {
        return id;
    }

    public String getImageiv() {
        return imageiv;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getSex() {
        return sex;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public void setAward_type(int award_type) {
        this.award_type = award_type;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }


    public void setHelp_content(String help_content) {
        this.help_content = help_content;
    }

    public void setHelp_end_time(String help_end_time) {
        this.help_end_time = help_end_time;
    }

    public void setHelp_title(String help_title) {
        this.help_title = help_title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageiv(String imageiv) {
        this.imageiv = imageiv;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }


    public void setSex(int sex) {
        this.sex = sex;
    }
}
