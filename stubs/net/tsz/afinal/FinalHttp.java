// Stand-in for the afinal library's FinalHttp (not served): GET, form/multipart POST and file download over
// HttpURLConnection on a background thread, with the AjaxCallBack calls delivered on the main thread.
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	private int timeout = 10000;

	public FinalHttp() {
	}

	/** Connect and read timeout in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AjaxCallBack<?> callBack) {
		start(url, null, null, false, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<?> callBack) {
		start(url, params == null ? new AjaxParams() : params, null, false, callBack);
	}

	/** Saves the reply to target; onSuccess gets the File. With isResume an existing part is continued. */
	public HttpHandler download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		return start(url, null, target, isResume, callBack);
	}

	private HttpHandler start(String url, AjaxParams params, String target, boolean isResume,
			AjaxCallBack callBack) {
		HttpHandler handler = new HttpHandler(url, params, target, isResume, timeout, callBack);
		handler.start();
		return handler;
	}
}
