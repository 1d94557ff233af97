/*
 * Builds a resume record from a JSONObject. The constructor hands the object to initInfo, which
 * reads each key through CommonUtils.getStringSafe or getIntSafe and stores it through the
 * matching setter. post_list is the one field reshaped on the way in: its text is split on double
 * bars and rejoined with one entry per line. The class is Serializable with a fixed
 * serialVersionUID, so serialized forms stay readable across builds that keep that value.
 */
package com.cydavio.student.entity;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 简历信息
 */
public class ResumeInfoEntity implements Serializable {
	/**
	 * A fixed version id, so adding accessors does not by itself change the serialized identity.
	 */
	private static final long serialVersionUID = 6209539170800233911L;

	/**
	 * age, height and weight are kept as the strings the JSON gives and are not parsed to numbers.
	 */
	private String age;
	/**
	 * The four birthday parts are ints read with getIntSafe; WebEntity.save rejects a zero in any
	 * of them as not chosen.
	 */
	private int birthday_day;
	private int birthday_month;
	private int birthday_type;
	private int birthday_year;
	private String computer_level;
	private String edu;
	private String english_level;
	private String ethnic;
	private String height;
	private String identity;
	/**
	 * is_health_certificate and is_video_resume are int flags read with getIntSafe, not booleans.
	 */
	private int is_health_certificate;
	private int is_video_resume;
	private String join_school_date;
	private String language_level;
	private String limit_field;
	private String m_area_code;
	private String m_city_code;
	private String m_province_code;
	private String mobile;
	private String native_place;
	private String political;
	/**
	 * Holds the newline-joined text built by intiPostData, not the raw JSON value.
	 */
	private String post_list;
	private String professional;
	private String school_ampus_id;
	private String school_id;
	private String school_info;
	private String true_name;
	private String video_cover;
	private String video_url;
	private String weight;
	private int sex;

	/**
	 * Parsing happens once here, and no no-argument constructor exists, so every instance comes
	 * from a JSONObject.
	 */
	public ResumeInfoEntity(JSONObject jsonObject) {
		super();
		initInfo(jsonObject);
	}

	/**
	 * A static accessor for the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	// 初始化数据
	private void initInfo(JSONObject json) {
		// Whatever the Safe helpers return for a missing key or a wrong type is stored unchanged;
		// no default is applied here.
		setAge(CommonUtils.getStringSafe(json, "age"));
		setBirthday_day(CommonUtils.getIntSafe(json, "birthday_day"));
		setBirthday_month(CommonUtils.getIntSafe(json, "birthday_month"));
		setBirthday_type(CommonUtils.getIntSafe(json, "birthday_type"));
		setBirthday_year(CommonUtils.getIntSafe(json, "birthday_year"));
		setComputer_level(CommonUtils.getStringSafe(json, "computer_level"));
		setEdu(CommonUtils.getStringSafe(json, "edu"));
		setEnglish_level(CommonUtils.getStringSafe(json, "english_level"));
		setEthnic(CommonUtils.getStringSafe(json, "ethnic"));
		setHeight(CommonUtils.getStringSafe(json, "height"));
		setIdentity(CommonUtils.getStringSafe(json, "identity"));
		setIs_health_certificate(CommonUtils.getIntSafe(json,
				"is_health_certificate"));
		setIs_video_resume(CommonUtils.getIntSafe(json, "is_video_resume"));
		setJoin_school_date(CommonUtils.getStringSafe(json, "join_school_date"));
		setLanguage_level(CommonUtils.getStringSafe(json, "language_level"));
		setLimit_field(CommonUtils.getStringSafe(json, "limit_field"));
		setM_area_code(CommonUtils.getStringSafe(json, "m_area_code"));
		setM_city_code(CommonUtils.getStringSafe(json, "m_city_code"));
		setM_province_code(CommonUtils.getStringSafe(json, "m_province_code"));
		setNative_place(CommonUtils.getStringSafe(json, "native_place"));
		setPolitical(CommonUtils.getStringSafe(json, "political"));
		// post_list goes through intiPostData instead of its setter, so the stored text is the
		// reformatted list.
		intiPostData(CommonUtils.getStringSafe(json, "post_list"));
		setProfessional(CommonUtils.getStringSafe(json, "professional"));
		setSchool_ampus_id(CommonUtils.getStringSafe(json, "school_ampus_id"));
		setSchool_id(CommonUtils.getStringSafe(json, "school_id"));
		setSchool_info(CommonUtils.getStringSafe(json, "school_info"));
		setTrue_name(CommonUtils.getStringSafe(json, "true_name"));
		setVideo_cover(CommonUtils.getStringSafe(json, "video_cover"));
		setVideo_url(CommonUtils.getStringSafe(json, "video_url"));
		setWeight(CommonUtils.getStringSafe(json, "weight"));
		setSex(CommonUtils.getIntSafe(json, "sex"));
		// Each key is read on its own, so the order of these calls has no effect on the result.
		setMobile(CommonUtils.getStringSafe(json, "mobile"));
	}

	// ||解析分割求职意向
	private void intiPostData(String s) {
		// A null input skips the setter, which leaves post_list null.
		if (s != null) {
			// Both bars are escaped because | means alternation in a Java regex; for example
			// "A||B||C" splits into A, B and C.
			String[] st = s.split("\\|\\|");
			StringBuffer sb = new StringBuffer();
			// Every piece, including the last, gets a trailing newline, so "A||B" becomes
			// "A\nB\n". An empty string yields a single "\n" because splitting "" gives one empty
			// element. Trailing empty pieces are dropped by split, so "A||" gives just "A\n".
			for (int i = 0; i < st.length; i++) {
				sb.append(st[i] + "\n");
			}
			setPost_list(sb.toString());
		}
	}

	public String getAge() {
		return age;
	}

	public int getBirthday_day() {
		return birthday_day;
	}

	public int getBirthday_month() {
		return birthday_month;
	}

	public int getBirthday_type() {
		return birthday_type;
	}

	public int getBirthday_year() {
		return birthday_year;
	}

	public String getComputer_level() {
		return computer_level;
	}

	public String getEdu() {
		return edu;
	}

	public String getEnglish_level() {
		return english_level;
	}

	public String getEthnic() {
		return ethnic;
	}

	public String getHeight() {
		return height;
	}

	public String getIdentity() {
		return identity;
	}

	public int getIs_health_certificate() {
		return is_health_certificate;
	}

	public int getIs_video_resume() {
		return is_video_resume;
	}

	public String getJoin_school_date() {
		return join_school_date;
	}

	public String getLanguage_level() {
		return language_level;
	}

	public String getLimit_field() {
		return limit_field;
	}

	public String getM_area_code() {
		return m_area_code;
	}

	public String getM_city_code() {
		return m_city_code;
	}

	public String getM_province_code() {
		return m_province_code;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNative_place() {
		return native_place;
	}

	public String getPolitical() {
		return political;
	}

	public String getPost_list() {
		return post_list;
	}

	public String getProfessional() {
		return professional;
	}

	public String getSchool_ampus_id() {
		return school_ampus_id;
	}

	public String getSchool_id() {
		return school_id;
	}

	public String getSchool_info() {
		return school_info;
	}

	public int getSex() {
		return sex;
	}

	public String getTrue_name() {
		return true_name;
	}

	public String getVideo_cover() {
		return video_cover;
	}

	public String getVideo_url() {
		return video_url;
	}

	public String getWeight() {
		return weight;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setBirthday_day(int birthday_day) {
		this.birthday_day = birthday_day;
	}

	public void setBirthday_month(int birthday_month) {
		this.birthday_month = birthday_month;
	}

	public void setBirthday_type(int birthday_type) {
		this.birthday_type = birthday_type;
	}

	public void setBirthday_year(int birthday_year) {
		this.birthday_year = birthday_year;
	}

	public void setComputer_level(String computer_level) {
		this.computer_level = computer_level;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}

	public void setEnglish_level(String english_level) {
		this.english_level = english_level;
	}

	public void setEthnic(String ethnic) {
		this.ethnic = ethnic;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setIs_health_certificate(int is_health_certificate) {
		this.is_health_certificate = is_health_certificate;
	}

	public void setIs_video_resume(int is_video_resume) {
		this.is_video_resume = is_video_resume;
	}

	public void setJoin_school_date(String join_school_date) {
		this.join_school_date = join_school_date;
	}

	public void setLanguage_level(String language_level) {
		this.language_level = language_level;
	}

	public void setLimit_field(String limit_field) {
		this.limit_field = limit_field;
	}

	public void setM_area_code(String m_area_code) {
		this.m_area_code = m_area_code;
	}

	public void setM_city_code(String m_city_code) {
		this.m_city_code = m_city_code;
	}

	public void setM_province_code(String m_province_code) {
		this.m_province_code = m_province_code;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNative_place(String native_place) {
		this.native_place = native_place;
	}

	public void setPolitical(String political) {
		this.political = political;
	}

	public void setPost_list(String post_list) {
		this.post_list = post_list;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public void setSchool_ampus_id(String school_ampus_id) {
		this.school_ampus_id = school_ampus_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public void setSchool_info(String school_info) {
		this.school_info = school_info;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public void setVideo_cover(String video_cover) {
		this.video_cover = video_cover;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * Prints only six fields and leaves out names, birthday, school and video data.
	 */
	@Override
	public String toString() {
		return "ResumeInfoEntity [computer_level=" + computer_level
				+ ", language_level=" + language_level
				+ ", is_health_certificate=" + is_health_certificate
				+ ", limit_field=" + limit_field + ", post_list=" + post_list
				+ ", mobile=" + mobile + "]";
	}

}
