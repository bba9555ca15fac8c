/*
 * Contract of every platform auth: setListener, login with a result callback, and a callback-based
 * login check.
 */
package com.dramevel.snslib.auth;

public interface AuthHost {

	public abstract void setListener(AuthListener listener);

	public abstract void login(AuthResultCallback callback);

	/**
	 * 通过check是否有value值的方式登陆
	 */

	public abstract void checkLogin(LoginCheckCallback callback);
}
