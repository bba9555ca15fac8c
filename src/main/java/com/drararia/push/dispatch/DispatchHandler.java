/*
 * Runs each queued Task on the handler's looper and wraps it in its callback's onStart and
 * onFinish. The sync modes run execute inline. Async mode calls onStart here and then starts a
 * TaskRunner thread to do the work.
 */
package com.drararia.push.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DispatchHandler extends Handler{	
	final TaskManager manager;
	DispatchHandler(TaskManager manager,Looper looper){
		super(looper);
		this.manager=manager;
	}
	@Override
	public void handleMessage(Message msg){
		try{
			// A message whose obj is not a Task throws here, and the catch below swallows the
			// exception.
			Task task =(Task)msg.obj;

			TaskCallback callBack=task.getCallback();
			
			switch(task.getMode()){
			
			case TaskManager.MODE_SYNC:				
				if(callBack!=null)
					callBack.onStart();
				// If execute throws, onFinish is skipped and the exception only reaches the catch.
				task.execute();
				if(callBack!=null)
					callBack.onFinish();
				break;
			case TaskManager.MODE_ASYNC:
				if(callBack!=null)
					callBack.onStart();
				new TaskRunner(this,task,callBack).start();
				break;
			// Falls through to default, so this mode behaves the same as MODE_SYNC.
			case TaskManager.MODE_SYNC_BOTH:
				
			default :
				
				if(callBack!=null){
					callBack.onStart();
				}
				
				task.execute();
				
				if(callBack!=null)
					callBack.onFinish();
				break;
			
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
}
