/*
 * Holds the error and error_description values of an authorize redirect; either one is null when
 * the redirect lacked it.
 */
package com.dramevel.snslib.baiduapi;

/**
 * The error of the authorize page's redirect: error and error_description.
 */
public class BaiduResponse {
	private final String errorCode;
	private final String message;

	public BaiduResponse(String errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}
}
