/*
 * Holds the full record of one help task read from a JSON object: the poster's and the receiving
 * member's names, avatars and schools, plus the award, contact, location, times and status codes.
 * The JSON constructor fills every field through its setter, reading each key with CommonUtils and
 * formatting the two timestamp fields. The no-argument constructor leaves all fields at Java
 * defaults for filling through the setters. getHelpMap and getRewardmap are lookup tables that
 * turn numeric codes into display labels. Every field is a String or an int.
 */
package com.cydavio.student.entity.assist;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class DetailEntity implements Serializable {
    private int help_state;
    private int order_status;
    private String help_title; //任务标题
    private String help_content; //任务内容
    private int award_type;
    private String award_content; // 奖励内容
    private String link_name;
    private String link_mobile;
    /**
     * Stored as the raw JSON text; unlike help_end_time and receive_time, it is never passed
     * through formatTimestamp.
     */
    private String add_time;
    /**
     * Holds one of three forms, chosen by the constructor: formatted time without its last colon
     * part, the full formatted time, or the raw JSON text.
     */
    private String help_end_time;
    private String destination;
    private String latitude;
    private String longitude;
    /**
     * Kept as a String, while the poster's member_id is read as an int.
     */
    private String receive_member_id;
    private String receive_time;
    private String school_name;
    private int is_del;
    private String member_avatar;
    private String receive_member_avatar;
    private String default_nike_name;
    private String receive_default_nike_name;
    private String receive_school_name;
    private String receive_nike_name;
    private String receive_remark_nike_name;
    private String remark_nike_name;
    private String id; //任务ID
    private int member_id;
    private int sex;

    /**
     * Filled from the JSON key "is_my_help", not from a key named isMe.
     */
    private int isMe;

    /**
     * Leaves every String field null and every int field 0 until a setter is called.
     */
    public DetailEntity() {
    }

    /**
     * Reads each field from its JSON key. help_end_time and receive_time are formatted when
     * Long.parseLong accepts their text. Otherwise the raw JSON text is kept as it is.
     */
    public DetailEntity(JSONObject jsonObject) {
        // Each setter reads its own key and no field depends on another, so the order of these
        // calls does not change the result.
        this.setRemark_nike_name(CommonUtils.getStringSafe(jsonObject, "remark_nike_name"));
        this.setMember_id(CommonUtils.getIntSafe(jsonObject, "member_id"));
        this.setIsMe(CommonUtils.getIntSafe(jsonObject, "is_my_help"));
        this.setHelp_title(CommonUtils.getStringSafe(jsonObject, "help_title"));
        this.setHelp_content(CommonUtils.getStringSafe(jsonObject, "help_content"));
        this.setSex(CommonUtils.getIntSafe(jsonObject, "sex"));
        // Drop the trailing seconds part; fall back to the full formatted time
        try {
            // The formatted text is cut just before its last colon, so text ending in 10:40:00 is
            // stored ending in 10:40.
            String timeStr = CommonUtils.formatTimestamp(Long.parseLong(CommonUtils.getStringSafe(jsonObject, "help_end_time")));
            // If the formatted text has no colon, lastIndexOf returns -1 and substring throws; the
            // broad catch below then stores the full formatted time instead.
            this.setHelp_end_time(timeStr.substring(0, timeStr.lastIndexOf(":")));
        } catch (Exception e) {
            // This parses the same value again. A non-numeric help_end_time keeps the raw JSON text.
            try {
                this.setHelp_end_time(CommonUtils.formatTimestamp(Long.parseLong(CommonUtils.getStringSafe(jsonObject, "help_end_time"))));
            } catch (NumberFormatException ex) {
                this.setHelp_end_time(CommonUtils.getStringSafe(jsonObject, "help_end_time"));
            }
        }
        // award_type is the code looked up in getRewardmap; award_content holds the text that goes
        // with it.
        this.setAward_type(CommonUtils.getIntSafe(jsonObject, "award_type"));
        this.setAward_content(CommonUtils.getStringSafe(jsonObject, "award_content"));
        this.setLink_name(CommonUtils.getStringSafe(jsonObject, "link_name"));
        this.setLink_mobile(CommonUtils.getStringSafe(jsonObject, "link_mobile"));
        this.setAdd_time(CommonUtils.getStringSafe(jsonObject, "add_time"));
        this.setDestination(CommonUtils.getStringSafe(jsonObject, "destination"));
        this.setLatitude(CommonUtils.getStringSafe(jsonObject, "latitude"));
        this.setLongitude(CommonUtils.getStringSafe(jsonObject, "longitude"));
        // receive_member_id and the receive_* fields below describe the member who took the task,
        // as opposed to the poster's fields.
        this.setReceive_member_id(CommonUtils.getStringSafe(jsonObject, "receive_member_id"));
        // Any value Long.parseLong rejects keeps the raw JSON text.
        // The stored text keeps its seconds, unlike help_end_time.
        try {
            this.setReceive_time(CommonUtils.formatTimestamp(Long.parseLong(CommonUtils.getStringSafe(jsonObject, "receive_time"))));
        } catch (NumberFormatException e) {
            this.setReceive_time(CommonUtils.getStringSafe(jsonObject, "receive_time"));
        }
        // order_status, is_del and help_state are stored as the raw ints; no check limits them to
        // the codes in getHelpMap.
        this.setOrder_status(CommonUtils.getIntSafe(jsonObject, "order_status"));
        this.setIs_del(CommonUtils.getIntSafe(jsonObject, "is_del"));
        this.setMember_avatar(CommonUtils.getStringSafe(jsonObject, "member_avatar"));
        this.setReceive_member_avatar(CommonUtils.getStringSafe(jsonObject, "receive_member_avatar"));
        this.setDefault_nike_name(CommonUtils.getStringSafe(jsonObject, "default_nike_name"));
        this.setReceive_default_nike_name(CommonUtils.getStringSafe(jsonObject, "receive_default_nike_name"));
        this.setReceive_nike_name(CommonUtils.getStringSafe(jsonObject, "receive_nike_name"));
        this.setReceive_remark_nike_name(CommonUtils.getStringSafe(jsonObject, "receive_remark_nike_name"));
        this.setSchool_name(CommonUtils.getStringSafe(jsonObject, "school_name"));
        this.setReceive_school_name(CommonUtils.getStringSafe(jsonObject, "receive_school_name"));
        this.setHelp_state(CommonUtils.getIntSafe(jsonObject, "help_state"));
        // The task id is kept as a String here, while HelpEntity reads the same key as an int.
        this.setId(CommonUtils.getStringSafe(jsonObject, "id"));
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getAward_content() {
        return award_content;
    }

    public int getAward_type() {
        return award_type;
    }


    public String getDefault_nike_name() {
        return default_nike_name;
    }

    public String getDestination() {
        return destination;
    }

    /**
     * Builds a new map on each call, with int keys autoboxed to Integer. get with an int or
     * Integer finds a label, but a Long or String key, or any code not listed, returns null. Codes
     * 30 and 40 map to the same label.
     */
    public HashMap getHelpMap(){
        HashMap map = new HashMap();
        map.put(2, "任务正常");
        map.put(1, "任务取消");
        map.put(10, "接单中");
        map.put(20, "已帮助");
        map.put(21, "帮不了");
        map.put(30, "支付奖励");
        map.put(31, "未得到帮助");
        map.put(40, "支付奖励");
        map.put(50, "确定帮不了");
        return map;
    }

    public String getHelp_content() {
        return help_content;
    }

    public String getHelp_end_time() {
        return help_end_time;
    }

    public int getHelp_state() {
        return help_state;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getHelp_title() {
        return help_title;
    }

    public String getId() {
        return id;
    }

    public int getIs_del() {
        return is_del;
    }

    public String getLatitude() {
        return latitude;
    }


    public String getLink_name() {
        return link_name;
    }

    public String getLink_mobile() {
        return link_mobile;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getReceive_default_nike_name() {
        return receive_default_nike_name;
    }

    public String getReceive_member_avatar() {
        return receive_member_avatar;
    }

    public String getReceive_member_id() {
        return receive_member_id;
    }

    public String getReceive_nike_name() {
        return receive_nike_name;
    }

    public String getReceive_remark_nike_name() {
        return receive_remark_nike_name;
    }

    public String getReceive_school_name() {
        return receive_school_name;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public String getRemark_nike_name() {
        return remark_nike_name;
    }

    /**
     * Builds a new map on each call for codes 1 to 3. Any other code, or a key that is not an
     * Integer, gives null from get. The labels for 2 and 3 end with a colon.
     */
    public HashMap getRewardmap(){
        HashMap map = new HashMap();
        map.put(1, "友情帮助");
        map.put(2, "现金支付:");
        map.put(3, "其        它:");
        return map;
    }

    public String getSchool_name() {
        return school_name;
    }

    public int getSex() {
        return sex;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAward_content(String award_content) {
        this.award_content = award_content;
    }

    public void setAward_type(int award_type) {
        this.award_type = award_type;
    }


    public void setDefault_nike_name(String default_nike_name) {
        this.default_nike_name = default_nike_name;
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

    public void setHelp_state(int help_state) {
        this.help_state = help_state;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }



    public void setHelp_title(String help_title) {
        this.help_title = help_title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }


    public void setLink_name(String link_name) {
        this.link_name = link_name;
    }

    public void setLink_mobile(String link_mobile) {
        this.link_mobile = link_mobile;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public void setReceive_default_nike_name(String receive_default_nike_name) {
        this.receive_default_nike_name = receive_default_nike_name;
    }

    public void setReceive_member_avatar(String receive_member_avatar) {
        this.receive_member_avatar = receive_member_avatar;
    }

    public void setReceive_member_id(String receive_member_id) {
        this.receive_member_id = receive_member_id;
    }

    public void setReceive_nike_name(String receive_nike_name) {
        this.receive_nike_name = receive_nike_name;
    }

    public void setReceive_remark_nike_name(String receive_remark_nike_name) {
        this.receive_remark_nike_name = receive_remark_nike_name;
    }

    public void setReceive_school_name(String receive_school_name) {
        this.receive_school_name = receive_school_name;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public void setRemark_nike_name(String remark_nike_name) {
        this.remark_nike_name = remark_nike_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    /**
     * Returns the value read from "is_my_help", or whatever was last passed to setIsMe.
     */
    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
