/*
 * Runs an async task's execute on its own thread, then calls onFinish on that same thread, not on
 * the main looper.
 */
package com.drararia.push.dispatch;

class TaskRunner extends Thread{
	
	final DispatchHandler handler;
	final Task task;	
	final TaskCallback callback;
	TaskRunner(DispatchHandler handler,Task task,TaskCallback callback){
		this.handler=handler;
		this.task=task;
		this.callback=callback;
	}
	@Override
	public void run(){

		task.execute();
		
		if(callback!=null)
		callback.onFinish();
		
	}
	
}
