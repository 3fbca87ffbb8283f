/*
 * Shows one download-progress notification built on a custom remote view and updates it in place.
 * addNotify must be called first, because it obtains the NotificationManager and creates the
 * content view that refreshNotify and removeNotify then reuse. Every call uses notification id 0,
 * so each update replaces the previous one. Tapping the notification opens
 * BeldanoRunUpdateActivity with the file name as an extra.
 */
package com.beldano.util.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.beldano.activity.BeldanoRunUpdateActivity;
import com.beldano.activity.R;

/**
 * 
 * 通知
 * 
 */
public class AppDownLoadNotify {
	private Context mContext;
	private NotificationManager manager;
	/**
	 * Kept so that refreshNotify can write the title text again on every update.
	 */
	private String appNameString = "";
	/**
	 * The same Notification object is reused for every update, so the sound and light defaults
	 * added at completion stay set from then on.
	 */
	private Notification notif = new Notification();

	public AppDownLoadNotify(Context context) {
		mContext = context;
	}

	/**
	 * 创建通知
	 */
	public void addNotify(String urlString, String fileName, String title, int icon) {
		appNameString = title;
		Intent intent = new Intent(mContext, BeldanoRunUpdateActivity.class);
		intent.putExtra("filename", fileName);
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing pending intent gets its extras
		// replaced, so the most recent file name is the one delivered.
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 获取通知管理器
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// 这个参数是设置 图标
		notif.icon = icon;
		// 这个参数是通知提示闪现的内容，一般是app的名字啊什么的。
		notif.tickerText = title;
		notif.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notifi_content_view);
		notif.contentIntent = pIntent;
		// 唯一的通知标识
		manager.notify(0, notif);
	}

	/**
	 * 刷新通知
	 * 
	 * @param len
	 */
	public void refreshNotify(String urlString, int len) {
		// 修改通知的内容的进度的值。
		notif.contentView.setTextViewText(R.id.content_text_progress, len + "%");

		notif.contentView.setTextViewText(R.id.content_view_title, appNameString);
		// At 100 or more the progress bar is swapped for the finished text. For example, len 100
		// shows "100%" together with the success string, while len 40 only moves the bar to 40 of
		// 100.
		if (len >= 100) {
			// 完成时播放提示音
			notif.defaults |= Notification.DEFAULT_SOUND;
			// 完成时闪烁指示灯
			notif.defaults |= Notification.DEFAULT_LIGHTS;
			// 首先让隐藏的View重现
			notif.contentView.setViewVisibility(R.id.content_view_progress, View.INVISIBLE);
			notif.contentView.setViewVisibility(R.id.content_view_textview, View.VISIBLE);
			notif.contentView.setTextViewText(R.id.content_view_textview, mContext.getString(R.string.dowm_succeed));

		} else {
			// 刷新进度条
			notif.contentView.setProgressBar(R.id.content_view_progress, 100, len, false);
			// 现将完成的View隐藏
			notif.contentView.setViewVisibility(R.id.content_view_textview, View.INVISIBLE);
		}
		// 使用与创建时相同的id，保证是同一个通知。
		manager.notify(0, notif);
	}

	public void removeNotify(String urlString) {
		manager.cancel(0);
	}
}
