/*
 * Bare success-or-failure signal that carries no data.
 */
package com.dramevel.snslib.auth;

public interface AuthListener {

	public abstract void onSuccess();

	public abstract void onFailure();

}
