package com.cydavio.student.entity.topic;

import java.io.Serializable;

/**
 * A picture in a topic: the thumbnail's address and the original's.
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
