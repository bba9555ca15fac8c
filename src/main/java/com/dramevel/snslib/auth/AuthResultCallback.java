/*
 * Each login ends with exactly one of these methods. onComplete carries both user data and errors,
 * and the map's keys tell them apart.
 */
package com.dramevel.snslib.auth;

import com.dramevel.snslib.ShareTypes.Platform;

import java.util.Map;

/**
 * Ends a login: the user's data (or the error's code and message), or a cancel.
 */
public interface AuthResultCallback {

	public abstract void onComplete(Map<String, Object> result, Platform platform);

	public abstract void onCancel();
}
