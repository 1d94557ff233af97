package com.cydavio.student.net;

import android.content.Context;

import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class HttpClient {
	private static FinalHttp finalHttp;
	private static HttpClient instance = null;
	private static FinalBitmap finalBitmap;

	public static HttpClient getInstance(Context context) {
		if (instance == null)
			instance = new HttpClient(context);
		return instance;
	}

	private HttpClient(Context context) {
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
			// configTimeout takes milliseconds, so 30000 is 30 seconds.
			finalHttp.configTimeout(30000);
		}
		if (finalBitmap == null) {
			// The application context keeps the shared FinalBitmap from holding the first caller's
			// Context.
			finalBitmap = FinalBitmap.create(context.getApplicationContext());

		}

	}

	/**
	 * Unlike get, url must be non-null here, because startsWith is called on it.
	 */
	public HttpHandler download(String url, String path, boolean flag,
			AjaxCallBack ajaxcallback) {
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://napi.example" + url;
		CommonUtils.logMessage(url);
		return finalHttp.download(url, path, flag, ajaxcallback);
	}

	public void get(String url, AjaxCallBack ajaxcallback) {
		// A URL that CommonUtils.isEmpty reports as empty is dropped without calling the callback.
		if (!CommonUtils.isEmpty(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://napi.example" + url;
			CommonUtils.logMessage(url);
			finalHttp.get(url, ajaxcallback);
		}
	}

	public void post(String url, AjaxCallBack ajaxcallback,
			AjaxParams ajaxparams) {
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://napi.example" + url;
		CommonUtils.logMessage(url + "////params=[" + ajaxparams + "]");
		finalHttp.post(url, ajaxparams, ajaxcallback);
	}
	
	public void setTimeout(int timeout){
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
			finalHttp.configTimeout(timeout*1000);
		}
	}

}
