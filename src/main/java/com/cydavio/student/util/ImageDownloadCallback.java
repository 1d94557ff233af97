/*
 * Download callback for one url of an HtmlImageGetter. It writes that url's state into the
 * getter's loadStates (1 on start, 2 on success, 9 on failure) and forwards success or failure to
 * the getter's listener when one is set.
 */
package com.cydavio.student.util;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class ImageDownloadCallback extends AjaxCallBack {

	final HtmlImageGetter loader;
	private final String url;

	ImageDownloadCallback(HtmlImageGetter loader, String url) {
		this.loader = loader;
		this.url = url;
	}

	public void onFileReady(File file) {
		loader.loadStates.put(url, 2);
		if (loader.listener != null) {
			loader.listener.onSuccess(file);
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		loader.loadStates.put(url, 9);
		if (loader.listener != null) {
			loader.listener.onFailure();
		}
	}

	@Override
	public void onStart() {
		loader.loadStates.put(url, 1);
	}

	@Override
	public void onSuccess(Object t) {
		// The download result is treated as the saved File.
		onFileReady((File) t);
	}
}
