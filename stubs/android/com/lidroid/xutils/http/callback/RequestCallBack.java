// Stands in for xUtils 2.x com.lidroid.xutils.http.callback.RequestCallBack (xUtils is served by no registry).
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** HttpUtils calls these on the main looper. */
public abstract class RequestCallBack<T> {

	/**
	 * xUtils' callback also has onCancelled and a user tag; this one has neither.
	 */
	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
