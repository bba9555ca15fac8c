/*
 * Singleton that posts Tasks to a DispatchHandler bound to the main looper, either at once or
 * after the task's delay.
 */
package com.drararia.push.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Random;

public class TaskManager {	
	
	public static final int MODE_SYNC_BOTH=1;
	public static final int MODE_SYNC=2;
	public static final int MODE_ASYNC=3;
	private static TaskManager instance=null;
	private Context context;
	
	private Handler handler;		
	
	private TaskManager(Context context){
		this.context=context;
		handler = new DispatchHandler(this, this.context.getMainLooper());
		
	}

	public void send(Task task){	
		
		// Since + binds tighter than &, the mask is 65535 plus a random 0 to 254; with a draw of 0
		// this keeps the low 16 bits of the current time.
		task.setMessageId((int) (System.currentTimeMillis()&65535+new Random().nextInt(255)));		
		Message msg=handler.obtainMessage(task.getMessageId(),task);
		
		if(task.getDelay()==0){
			handler.sendMessage(msg);
		}else{
			handler.sendMessageDelayed(msg, task.getDelay());	
		}
		
	}	
	
	/**
	 * Only the first context is kept; later calls return the same instance whatever ctx they pass.
	 */
	public static synchronized TaskManager getInstance(Context ctx){
		if(instance==null)
			instance=new TaskManager(ctx);
		return instance;
	}
}
