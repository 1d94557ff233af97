/*
 * Builds one recommendation record from a JSON object in its constructor: scalar fields are copied
 * through CommonUtils lookups, then up to three thumbnail/full image pairs are collected into
 * imgs_url. img_count has to be set before that loop because the loop runs only when it is
 * positive. It is then replaced by the number of pairs kept. getImgs_url hands out the live list.
 */
package com.cydavio.student.entity.topic;

import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TopicRecommendEntity implements Serializable {

	/**
	 * Fixed serialization version; serializing also walks imgs_url, so its ThumbImage elements
	 * must be serializable when present.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 推荐ID
	 */
	private int id;
	/**
	 * 推荐类型
	 */
	private int nominate_type;
	/**
	 * 推荐项目ID
	 */
	private int subject_id;
	/**
	 * 推荐频道ID
	 */
	private int plate_id;
	/**
	 * 推荐标题
	 */
	private String nominate_title;
	/**
	 * 推荐描述
	 */
	private String nominate_describe;
	/**
	 * 点击访问次数
	 */
	private int click_num;
	/**
	 * 图片数量
	 */
	private int img_count;

	/**
	 * 版块名
	 */
	private String plate_name;

	/**
	 * 图片链接
	 */
	private ArrayList imgs_url = new ArrayList();

	/**
	 * 附加数据
	 */
	private String ad_data;

	/**
	 * Caps the image scan at keys imgs_url1 to imgs_url3; pairs numbered 4 and above are ignored.
	 */
	private final int max_img_count = 3;

	public TopicRecommendEntity(JSONObject json) {
		super();
		setId(CommonUtils.getIntSafe(json, "id"));
		setClick_num(CommonUtils.getIntSafe(json, "click_num"));
		setImg_count(CommonUtils.getIntSafe(json, "img_count"));
		setNominate_describe(CommonUtils.getStringSafe(json,
				"nominate_describe"));
		setNominate_title(CommonUtils.getStringSafe(json, "nominate_title"));
		setPlate_name(CommonUtils.getStringSafe(json, "plate_name"));
		setNominate_type(CommonUtils.getIntSafe(json, "nominate_type"));
		setPlate_id(CommonUtils.getIntSafe(json, "plate_id"));
		setSubject_id(CommonUtils.getIntSafe(json, "subject_id"));
		setAd_data(CommonUtils.getStringSafe(json, "ad_data"));

		// When img_count is not positive no keys are scanned and imgs_url stays empty.
		if (img_count > 0) {
			for (int i = 1; i <= max_img_count; i++) {
				String thumbnail = CommonUtils.getStringSafe(json, "imgs_url"
						+ i + "_thumb");
				String full = CommonUtils
						.getStringSafe(json, "imgs_url" + i + "");
				// Both halves must be non-empty: with imgs_url2_thumb missing, pair 2 is dropped
				// and pair 3 moves up to index 1.
				if (!CommonUtils.isEmpty(thumbnail)
						&& !CommonUtils.isEmpty(full)) {
					ThumbImage image = new ThumbImage(thumbnail, full);
					imgs_url.add(image);
				}
			}
			// A server count of 3 with one pair dropped becomes 2, keeping img_count equal to
			// imgs_url.size() after construction.
			img_count = imgs_url.size();
		}
	}

	public String getAd_data() {
		return ad_data;
	}

	public int getClick_num() {
		return click_num;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns null for positions at or past the list end, e.g. position 2 when only two pairs
	 * survived.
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

	public String getNominate_describe() {
		return nominate_describe;
	}

	public String getNominate_title() {
		return nominate_title;
	}

	public int getNominate_type() {
		return nominate_type;
	}

	public int getPlate_id() {
		return plate_id;
	}

	public String getPlate_name() {
		return plate_name;
	}

	public int getSubject_id() {
		return subject_id;
	}

	public void setAd_data(String ad_data) {
		this.ad_data = ad_data;
	}

	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Changes only the number; imgs_url is not rebuilt, so the two can disagree afterwards.
	 */
	public void setImg_count(int img_count) {
		this.img_count = img_count;
	}

	public void setNominate_describe(String nominate_describe) {
		this.nominate_describe = nominate_describe;
	}

	public void setNominate_title(String nominate_title) {
		this.nominate_title = nominate_title;
	}

	public void setNominate_type(int nominate_type) {
		this.nominate_type = nominate_type;
	}

	public void setPlate_id(int plate_id) {
		this.plate_id = plate_id;
	}

	public void setPlate_name(String plate_name) {
		this.plate_name = plate_name;
	}

	public void setSubject_id(int subject_id) {
		this.subject_id = subject_id;
	}

	/**
	 * Leaves out plate_name and ad_data.
	 */
	@Override
	public String toString() {
		return "TopicRecommendEntity [id=" + id + ", nominate_type="
				+ nominate_type + ", subject_id=" + subject_id + ", plate_id="
				+ plate_id + ", nominate_title=" + nominate_title
				+ ", nominate_describe=" + nominate_describe + ", click_num="
				+ click_num + ", img_count=" + img_count + ", imgs_url="
				+ imgs_url + "]";
	}
}
