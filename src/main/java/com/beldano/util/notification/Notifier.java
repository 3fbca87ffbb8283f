/*
 * Posts the app's single push notification. Every call reuses NOTIFITION_ID, so a new message
 * replaces one still showing. Tapping it starts BeldanoNotifitionActivity through a PendingIntent;
 * it plays the default sound and is dismissed on tap.
 */
package com.beldano.util.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.beldano.activity.BeldanoNotifitionActivity;
import com.beldano.activity.R;

/**
 * 显示推送通知，点击打开通知列表
 */
public class Notifier {
	private Context context;
	private SharedPreferences sharedPrefs;
	private NotificationManager notificationManager;

	public Notifier(Context context) {
		this.context = context;
		this.sharedPrefs = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(String title, String message) {
		Intent intent = new Intent(context, BeldanoNotifitionActivity.class);
		// NEW_TASK is needed to start an activity from a context that may not be an activity, such
		// as the service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Same request code and FLAG_UPDATE_CURRENT, so every call updates one shared
		// PendingIntent instead of creating another.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(sharedPrefs.getInt(Constants.NOTIFICATION_ICON, R.drawable.ic_launcher))
				.setTicker(title)
				.setContentTitle(title)
				.setContentText(message)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.build();
		notificationManager.notify(Constants.NOTIFITION_ID, notification);
	}
}
