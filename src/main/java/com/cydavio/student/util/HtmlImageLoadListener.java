package com.cydavio.student.util;

import java.io.File;

/**
 * Told when an HtmlImageGetter download finishes, with the file, or when it fails.
 */
public interface HtmlImageLoadListener {
	public void onSuccess(File file);
	public void onFailure();
}
