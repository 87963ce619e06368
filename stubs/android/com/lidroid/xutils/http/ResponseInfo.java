// Stands in for xUtils 2.x com.lidroid.xutils.http.ResponseInfo (xUtils is served by no registry).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/** The body as a String for send(), the written File for download(). */
	public final T result;

	/**
	 * Holds only the result; xUtils' ResponseInfo also carries the status code and headers.
	 */
	public ResponseInfo(T result) {
		this.result = result;
	}
}
