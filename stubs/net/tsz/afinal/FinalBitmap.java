// Stand-in for the afinal library's FinalBitmap (not served): only create(Context) is called by the project
// (HttpClient and CreditListActivity keep the instance; no image is ever displayed through it).
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}
}
