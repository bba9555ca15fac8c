/*
 * Receives start and finish notices around a task's execute; onFinish is skipped if execute
 * throws.
 */
package com.drararia.push.dispatch;

public interface TaskCallback {
	public void onFinish();
	public void onStart();
}
