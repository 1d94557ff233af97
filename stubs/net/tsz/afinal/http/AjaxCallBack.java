// Stand-in for the afinal library's AjaxCallBack (not served): the callbacks FinalHttp calls on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count is the total length (-1 when unknown), current the bytes received so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status of a failed reply, 0 when no reply came at all. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
