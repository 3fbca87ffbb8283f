/*
 * Schedules and cancels a one-shot wake-up alarm that broadcasts to NofititionAlarmReceiver. The
 * delay is read from preferences only once, in the constructor, so a changed interval affects only
 * new instances.
 */
package com.beldano.util.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ta.util.TALogger;

/**
 * 
 * 类名称：KeepAlive 文件名： KeepAlive.java
 * 
 */
public class KeepAlive {

	private int keepAliveInterval;
	private Context mContext;
	private SharedPreferences sharedPrefs;

	/**
	 * 
	 * @param context
	 */
	public KeepAlive(Context context) {
		this.mContext = context;
		this.sharedPrefs = context.getSharedPreferences(
				Constants.SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		keepAliveInterval = sharedPrefs.getInt(Constants.KEEP_ALIVE_INTERVAL,
				1680000);
	}

	/**
	 * start keep alive
	 */
	public void startKeepAlives() {
		TALogger.d(this, "startKeepAlives");
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setClass(mContext, NofititionAlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(mContext,
				0, intent, 1);
		// set fires once and does not repeat, so each further alarm needs another startKeepAlives
		// call, such as the one MQTTConnection makes after connecting.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ keepAliveInterval, pi);
	}

	/**
	 * stop keep alive
	 */
	public void stopKeepAlives() {
		TALogger.d(this, "stopKeepAlives");
		Intent i = new Intent();
		i.setClass(mContext, NofititionAlarmReceiver.class);
		// cancel matches on the target class and request code 0, so this removes the alarm set
		// above even though the flags differ.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}
}
