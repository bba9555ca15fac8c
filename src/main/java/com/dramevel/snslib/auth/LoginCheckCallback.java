/*
 * Receives the yes-or-no answer of a stored-login check.
 */
package com.dramevel.snslib.auth;

/**
 * Answers checkLogin: whether a usable login is stored.
 */
public interface LoginCheckCallback {

	public abstract void onResult(boolean loggedIn);
}
