/*
 * Builds one topic record from a JSON object in a single constructor pass: scalar fields first,
 * then up to nine thumbnail/full image pairs into imgs_url, then the tag_arr array into TagEntity
 * objects and the at_info array into SmallMemberEntity objects. img_count must be read before the
 * image loop because the loop only runs when it is positive. After the loop it is replaced by the
 * number of pairs actually kept. The three list getters hand out the live lists, so changes made
 * through them are seen by this entity.
 */
package com.cydavio.student.entity.topic;

import com.cydavio.student.entity.SmallMemberEntity;
import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicEntity implements Serializable {

	/**
	 * Fixed serialization version; serializing also walks the three lists, so their element types
	 * must be serializable too.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 主题ID
	 */
	private int id;
	/**
	 * 发布主题频道ID
	 */
	private int plate_id;
	/**
	 * 主题内容
	 */
	private String topic_content;
	/**
	 * 主题发布人会员ID
	 */
	private int member_id;
	/**
	 * 主题添加时间
	 */
	private long add_time;

	/**
	 * 主题评论数
	 */
	private int reply_num;

	/**
	 * 主题赞多少
	 */
	private int praise_num;
	/**
	 * 是否推荐（0-不推荐，1-已推荐）
	 */
	private int is_nominate;
	/**
	 * 图片数量
	 */
	private int img_count;

	/**
	 * 标签
	 */
	private ArrayList tag_arr = new ArrayList();

	/**
	 * @我
	 */
	private ArrayList at_info = new ArrayList();
	/**
	 * 发布用户昵称
	 */
	private String nike_name;
	/**
	 * 头像
	 */
	private String avatar;
	/**
	 * 性别
	 */
	private int sex;
	/**
	 * 院校名
	 */
	private String school_name;
	/**
	 * vip等级
	 */
	private int vip_level;

	/**
	 * Holds ThumbImage pairs in the order found; index 0 is the first complete pair, which need
	 * not be imgs_url1.
	 */
	private ArrayList imgs_url = new ArrayList();
	/**
	 * 附加数据
	 */
	private String ad_data;
	/**
	 * 是否已赞
	 */
	private int is_praise;

	/**
	 * 是否关注她（0-否，1-是）
	 */
	private int is_attention;
	/**
	 * 是否自己发布的主题（0-否，1-是）
	 */
	private int is_myself;

	/**
	 * 版块名
	 */
	private String plate_name;

	/**
	 * 图片支持最大数量
	 */
	private final int max_img_count = 9;

	public TopicEntity(JSONObject json) {
		super();
		// Logs the whole incoming JSON before any parsing, for every topic constructed.
		CommonUtils.logMessage("json=" + json);
		// add_time is read as a string and then parsed to a long, rather than fetched as a number.
		setAdd_time(CommonUtils.parseLongSafe(CommonUtils.getStringSafe(json,
				"add_time")));
		setId(CommonUtils.getIntSafe(json, "id"));
		setImg_count(CommonUtils.getIntSafe(json, "img_count"));
		setIs_nominate(CommonUtils.getIntSafe(json, "is_nominate"));
		setMember_id(CommonUtils.getIntSafe(json, "member_id"));
		setAvatar(CommonUtils.getStringSafe(json, "avatar"));
		setNike_name(CommonUtils.getStringSafe(json, "nike_name"));
		setPlate_id(CommonUtils.getIntSafe(json, "plate_id"));
		setPraise_num(CommonUtils.getIntSafe(json, "praise_num"));
		setIs_praise(CommonUtils.getIntSafe(json, "is_praise"));
		setReply_num(CommonUtils.getIntSafe(json, "reply_num"));
		setSchool_name(CommonUtils.getStringSafe(json, "school_name"));
		setSex(CommonUtils.getIntSafe(json, "sex"));
		setTopic_content(CommonUtils.getStringSafe(json, "topic_content"));
		setVip_level(CommonUtils.getIntSafe(json, "vip_level"));
		setPlate_name(CommonUtils.getStringSafe(json, "plate_name"));
		setIs_myself(CommonUtils.getIntSafe(json, "is_myself"));
		setIs_attention(CommonUtils.getIntSafe(json, "is_attention"));
		setAd_data(CommonUtils.getStringSafe(json, "ad_data"));
		// Skipped entirely when img_count is not positive, even if imgs_urlN keys are present;
		// imgs_url then stays empty.
		if (img_count > 0) {
			for (int i = 1; i <= max_img_count; i++) {
				// Keys run from imgs_url1_thumb/imgs_url1 through imgs_url9_thumb/imgs_url9; a
				// pair is kept only when both strings are non-empty.
				String thumbnail = CommonUtils.getStringSafe(json, "imgs_url"
						+ i + "_thumb");
				String full = CommonUtils
						.getStringSafe(json, "imgs_url" + i + "");
				if (!CommonUtils.isEmpty(thumbnail)
						&& !CommonUtils.isEmpty(full)) {
					ThumbImage image = new ThumbImage(thumbnail, full);
					imgs_url.add(image);
				}
			}
			// Overwrites the server count with the kept pairs: img_count 3 with only pairs 1 and 3
			// complete ends as 2, matching imgs_url.size().
			img_count = imgs_url.size();
		}

		JSONArray tags = CommonUtils.getJsonArraySafe(json, "tag_arr");
		if (!CommonUtils.isEmpty(tags)) {
			for (int i = 0; i < tags.length(); i++) {
				JSONObject object;
				try {
					// A JSONException on one element is logged and that element is skipped, so the
					// remaining tags are still read.
					object = (JSONObject) tags.get(i);
					tag_arr.add(new TagEntity(object));
				} catch (JSONException e) {
					CommonUtils.logException(e);
				}
			}
		}

		JSONArray members = CommonUtils.getJsonArraySafe(json, "at_info");
		if (!CommonUtils.isEmpty(members)) {
			for (int i = 0; i < members.length(); i++) {
				JSONObject object;
				try {
					// Same per-element handling as the tags: a failing entry is logged and left
					// out of at_info.
					object = (JSONObject) members.get(i);
					at_info.add(new SmallMemberEntity(object));
				} catch (JSONException e) {
					CommonUtils.logException(e);
				}
			}
		}
	}

	public String getAd_data() {
		return ad_data;
	}

	public long getAdd_time() {
		return add_time;
	}

	public ArrayList getAt_info() {
		return at_info;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns null for any position at or past the end of imgs_url, so callers can probe indexes 0
	 * to 8 without a size check.
	 */
	public ThumbImage getImage(int position) {

		if (imgs_url.size() <= position)
			return null;

		return (ThumbImage) imgs_url.get(position);
	}

	public int getImg_count() {
		return img_count;
	}

	public ArrayList getImgs_url() {
		return imgs_url;
	}

	public int getIs_attention() {
		return is_attention;
	}

	public int getIs_myself() {
		return is_myself;
	}

	public int getIs_nominate() {
		return is_nominate;
	}

	public int getIs_praise() {
		return is_praise;
	}

	public int getMember_id() {
		return member_id;
	}

	public String getNike_name() {
		return nike_name;
	}

	public int getPlate_id() {
		return plate_id;
	}

	public String getPlate_name() {
		return plate_name;
	}

	public int getPraise_num() {
		return praise_num;
	}

	public int getReply_num() {
		return reply_num;
	}

	public String getSchool_name() {
		return school_name;
	}

	public int getSex() {
		return sex;
	}

	public ArrayList getTag_arr() {
		return tag_arr;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public int getVip_level() {
		return vip_level;
	}

	public void setAd_data(String ad_data) {
		this.ad_data = ad_data;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Only sets the number; it does not touch imgs_url, so a value set here can differ from the
	 * list size.
	 */
	public void setImg_count(int img_count) {
		this.img_count = img_count;
	}

	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}

	public void setIs_myself(int is_myself) {
		this.is_myself = is_myself;
	}

	public void setIs_nominate(int is_nominate) {
		this.is_nominate = is_nominate;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public void setNike_name(String nike_name) {
		this.nike_name = nike_name;
	}

	public void setPlate_id(int plate_id) {
		this.plate_id = plate_id;
	}

	public void setPlate_name(String plate_name) {
		this.plate_name = plate_name;
	}

	public void setPraise_num(int praise_num) {
		this.praise_num = praise_num;
	}

	public void setReply_num(int reply_num) {
		this.reply_num = reply_num;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}

	public void setVip_level(int vip_level) {
		this.vip_level = vip_level;
	}

	/**
	 * Leaves out at_info, avatar, plate_name, ad_data and the is_ flags; the lists print through
	 * their elements' own toString.
	 */
	@Override
	public String toString() {
		return "TopicEntity [id=" + id + ", plate_id=" + plate_id
				+ ", topic_content=" + topic_content + ", member_id="
				+ member_id + ", add_time=" + add_time + ", reply_num="
				+ reply_num + ", praise_num=" + praise_num + ", is_nominate="
				+ is_nominate + ", img_count=" + img_count + ", tag_arr="
				+ tag_arr + ", nike_name=" + nike_name + ", sex=" + sex
				+ ", school_name=" + school_name + ", vip_level=" + vip_level
				+ ",  imgs_url=" + imgs_url + "]";
	}

}
