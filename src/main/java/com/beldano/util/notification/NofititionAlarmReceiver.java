/*
 * Runs when the keep-alive alarm fires. Each time, it builds a ServiceManager, gives it the
 * launcher icon for notifications and starts the notification service again.
 */
package com.beldano.util.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.beldano.activity.R;

/**
 * 
 * 类名称：NofititionAlarmReceiver 文件名： NofititionAlarmReceiver.java
 * 
 */
public class NofititionAlarmReceiver extends BroadcastReceiver {
	public static final String MYACTION = "android.intent.action.NofititionAlarm";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("NofititionAlarmReceiver",
				"I am AlarmReceiver,I receive the message");
		//此处是在服务连接被关闭后，通过定时器心跳重新连接服务器
		// Start Service
		ServiceManager serviceManager = new ServiceManager(context);
		serviceManager.setNotificationIcon(R.drawable.ic_launcher);
		serviceManager.startService();
	}
}
