/*
 * Carries a numeric code with the message: the API's error_code, or the WebView's error code for a
 * page that failed to load.
 */
package com.dramevel.snslib.baiduapi;

/**
 * An error answer of the Baidu open API (error_code and error_msg), or a failed page load.
 */
public class BaiduException extends Exception {
	private final int errorCode;

	public BaiduException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
