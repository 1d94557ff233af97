/*
 * Counts the pages loaded so far and appends the next page number to a url as parameter p.
 */
package com.cydavio.student.util;

public class PageCounter {

	private int pageNumber = 0;// 当前已加载的页数

	/**
	 * 分页加载 返回下一页页码，自动分析第一页。
	 * 
	 * @return int 分页码
	 */
	public int getNextPageNumber() {
		// A count of 0 or less asks for page 1; after 3 loaded pages it asks for 4.
		return this.pageNumber <= 0 ? 1 : this.pageNumber + 1;
	}

	/**
	 * 分页加载 在url后追加页码，自动分析第一页。
	 * 
	 * @param url
	 *            请求地址
	 * @return String 处理后的地址
	 */
	public String appendPageParam(String url) {
		String aUrl = "";
		if (!CommonUtils.isEmpty(url)) {
			aUrl = url;
			String firstName = "p";
			// "list" becomes "list?p=1", "list?a=1" becomes "list?a=1&p=1", and a url that already
			// has p is left as it is.
			if (aUrl.indexOf("?") == -1) {
				aUrl += "?" + firstName + "=" + this.getNextPageNumber();
			} else if (aUrl.indexOf("?" + firstName + "=") == -1
					&& aUrl.indexOf("&" + firstName + "=") == -1) {
				aUrl += "&" + firstName + "=" + this.getNextPageNumber();
			}
		}
		return aUrl;
	}

	public void incrementPage() {
		pageNumber++;
	}

	public void resetPage() {
		pageNumber = 0;
	}
}
