/*
 * Holds one ranking row built from a JSON object: a member's nickname, school, avatar, sex, total
 * count, member id and rank. The constructor reads each key through CommonUtils. The setters let
 * fields be replaced afterward.
 */
package com.cydavio.student.entity.assist;

import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

public class RankEntity{
    private String nike_name;
    private String school_name;
    private String member_avatar;
    /**
     * total_num and sex are kept as strings; DetailEntity and HelpEntity read sex as an int.
     */
    private String total_num;
    private String sex;
    private int memberId;
    private int rank;

    public RankEntity(JSONObject jsonObject) {
        this.setNike_name(CommonUtils.getStringSafe(jsonObject, "nike_name"));
        this.setSchool_name(CommonUtils.getStringSafe(jsonObject, "school_name"));
        this.setMember_avatar(CommonUtils.getStringSafe(jsonObject, "member_avatar"));
        this.setTotal_num(CommonUtils.getStringSafe(jsonObject, "total_num"));
        this.setSex(CommonUtils.getStringSafe(jsonObject, "sex"));
        // member_id is read as a String and then converted by parseIntSafe, while rank is read
        // directly with getIntSafe.
        this.setMemberId(CommonUtils.parseIntSafe(CommonUtils.getStringSafe(jsonObject, "member_id")));
        this.setRank(CommonUtils.getIntSafe(jsonObject, "rank"));
    }
    public int getMemberId() {
        return memberId;
    }
    public String getMember_avatar() {
        return member_avatar;
    }
    public String getNike_name() {
        return nike_name;
    }
    public int getRank() {
        return rank;
    }
    public String getSchool_name() {
        return school_name;
    }
    public String getSex() {
        return sex;
    }
    public String getTotal_num() {
        return total_num;
    }
    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }
    public void setNike_name(String nike_name) {
        this.nike_name = nike_name;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }
    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }
    public void setSex(String sex) {
        this.sex = sex;
    }
    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

}
