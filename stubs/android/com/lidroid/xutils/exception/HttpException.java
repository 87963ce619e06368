// Stands in for xUtils 2.x com.lidroid.xutils.exception.HttpException (xUtils is served by no registry).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	/** exceptionCode: the HTTP status, or 0 when no response came. */
	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
