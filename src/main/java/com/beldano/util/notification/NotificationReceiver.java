/*
 * Turns a show-notification broadcast into a stored record and a visible alert. It parses the
 * extra text into a NotifitionEntity and inserts it through a pooled database connection. Only
 * when the insert reports success does it ask Notifier to post the entity's title and description.
 * It then returns the connection to the pool.
 */
package com.beldano.util.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.beldano.entity.NotifitionEntity;
import com.ta.util.db.TASQLiteDatabase;
import com.ta.util.db.TASQLiteDatabasePool;

/**
 * 此类广播显示系统弹出式消息提醒
 */
public final class NotificationReceiver extends BroadcastReceiver {

    private static final String LOGTAG = "NotificationReceiver";
    
    private TASQLiteDatabasePool connPool;

    @Override
    public void onReceive(Context context, Intent intent) {
    	connPool=TASQLiteDatabasePool.getInstance(context); 
    	connPool.createPool();
        Log.d(LOGTAG, "NotificationReceiver.onReceive()...");
        String action = intent.getAction();
        Log.d(LOGTAG, "action=" + action);
        if (Constants.ACTION_SHOW_NOTIFICATION.equals(action)) {
           
            String notifitionString= intent.getStringExtra(Constants.NOTIFICATION_STRING);
            Log.d(LOGTAG, "notifitionString=" + notifitionString);
            
            NotifitionEntity notifitionEntity = new NotifitionEntity(notifitionString);
            TASQLiteDatabase tasqLiteDatabase=connPool.getSQLiteDatabase();
            boolean stored = false;
            try {
				// Any exception leaves stored false, so a failed insert shows no alert, and
				// control still reaches the pool release below.
				stored = tasqLiteDatabase.insert(notifitionEntity);
			} catch (Exception e) {
				Log.e(LOGTAG, "insert failed", e);
			}
			// 没有保存的消息不提醒，通知列表里没有它
			if (stored) {
				Notifier notifier=new Notifier(context);
				notifier.notify(notifitionEntity.getTitle(), notifitionEntity.getDiscription());
			}
			connPool.releaseSQLiteDatabase(tasqLiteDatabase);
			
        }
    }    
}
