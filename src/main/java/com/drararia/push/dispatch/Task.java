/*
 * Holds one unit of work for TaskManager. Subclasses supply execute, and the delay, mode, callback
 * and message id tell the dispatcher when and how to run it.
 */
package com.drararia.push.dispatch;

public abstract class Task { 
	
	private int messageId;
	private TaskCallback callback;	
	private long delay=0L;	
	/**
	 * By default the task runs inline on the handler's looper.
	 */
	private int mode=TaskManager.MODE_SYNC;
	
	public Task(){
	
	}
	/**
	 * The delay is in milliseconds and goes to sendMessageDelayed; zero sends the task at once.
	 */
	public Task(int delay){
		setDelay(delay);		
	}
	public abstract void execute();
	
	 public int getMode() {
		return mode;
	}
	public TaskCallback getCallback() {
		return this.callback;
	}
	public long getDelay() {
		return this.delay;
	}
	public void setDelay(long delay) {
		this.delay = delay;
	}
	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	

}
