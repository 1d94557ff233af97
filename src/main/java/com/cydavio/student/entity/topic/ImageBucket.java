/*
 * Plain data holder: a name, a count and an untyped list of images.
 */
package com.cydavio.student.entity.topic;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List imageList;
}
