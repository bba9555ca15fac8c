package com.drararia.push.dispatch;

/**
 * onStart is called before execute, and onFinish after it returns.
 */
interface TaskCallback {
	public void onFinish();
	public void onStart();
}
