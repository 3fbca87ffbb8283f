/*
 * Background loop that calls PushManager.connect again and again until the thread is interrupted.
 * It sleeps between calls for a delay that grows with the number of attempts.
 */
package com.beldano.util.notification;

import android.util.Log;

/**
 * 类名称：ReconnectionThread 文件名： ReconnectionThread.java
 * 
 */
public class ReconnectionThread extends Thread {
	private static final String LOGTAG = "";
	private final PushManager pushManager;
	private int waiting;

	ReconnectionThread(PushManager pushManager) {
		this.pushManager = pushManager;
		this.waiting = 0;
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				Log.d(LOGTAG, "Trying to reconnect in " + waiting() + " seconds");
				Thread.sleep((long) waiting() * 1000L);
				this.pushManager.connect();
				// The counter only grows, so once it passes 20 every later wait is 600 seconds.
				this.waiting += 1;
			}
		} catch (InterruptedException e) {
			pushManager.getHandler().post(new Runnable() {
				public void run() {
				}
			});
		}
	}
	
	/**
	 * Get the next waiting time 获取下一个等待时间
	 */
	private int waiting() {
		
		// Attempts 0 to 7 wait 10 s, 8 to 13 wait 60 s, 14 to 20 wait 300 s, and 21 or more wait
		// 600 s; for example, after 9 attempts the wait is 60 s.
		if(waiting > 20){
			return 600; //如果重连超过20次, retry 10 minites
		}
		
		if(waiting > 13){
			return 300; //如果重连超过13次, retry 5 minites
		}
		
		if(waiting > 7){
			return 60;
		}
		
		return 10;
	}
}
