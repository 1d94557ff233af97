package com.cydavio.student.entity.topic;

import java.io.Serializable;

/**
 * 话题里的一张图：缩略图地址和原图地址。
 */
public class ThumbImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String thumb;
	private final String image;

	public ThumbImage(String thumb, String image) {
		this.thumb = thumb;
		this.image = image;
	}

	public String getThumb() {
		return thumb;
	}

	public String getImage() {
		return image;
	}
}
