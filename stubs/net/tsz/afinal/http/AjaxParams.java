// Stand-in for the afinal library's AjaxParams (not served): the parameters of a FinalHttp POST, text fields and files.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

	final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** A file makes the request a multipart upload. */
	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		fileParams.put(key, file);
	}

	public void put(String key, Object value) {
		if (value != null) {
			put(key, String.valueOf(value));
		}
	}

	/** The text fields as an application/x-www-form-urlencoded body. */
	String encoded() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(encoded());
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append("=FILE:").append(e.getValue().getName());
		}
		return sb.toString();
	}
}
