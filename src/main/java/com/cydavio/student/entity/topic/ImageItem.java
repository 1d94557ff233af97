/*
 * Serializable data holder: an id, two paths and a selection flag.
 */
package com.cydavio.student.entity.topic;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

}
