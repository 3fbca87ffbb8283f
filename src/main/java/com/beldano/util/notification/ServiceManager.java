package com.beldano.util.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ta.util.TALogger;

import java.io.InputStream;
import java.util.Properties;

/**
 * Manages the mqtt push notification service. This is the main public API for
 * accessing push notifications.
 * 
 * It manages the service and also provides an api to change default settings.
 * 
 * The default settings are read from the raw properties resource and stored
 * in the shared preferences.
 */
public final class ServiceManager {

	private Context context;

	public ServiceManager(Context mContext) {
		this.context = mContext;
		loadProperty();
	}

	private void loadProperty() {
		props = loadProperties();
		mqttClientId = props.getProperty("mqttclientid", "");
		mqttHost = props.getProperty("mqtthost", "127.0.0.1");
		mqttbrokerport = props.getProperty("mqttbrokerport", "1883");
		String mqttcleanstart = props.getProperty("mqttcleanstart", "true");
		String mqttkeeepalive = props.getProperty("mqttkeeepalive", "900");
		String mqttqualityofservice = props.getProperty(
				"mqttqualityofservice", "0");
		String mqttqualitysofservice = props.getProperty(
				"mqttqualitysofservice", "0");
		String mqttretainedpublish = props.getProperty("mqttretainedpublish",
				"false");
		String keepaliveinterval = props.getProperty("keepaliveinterval",
				"2240000");
		TALogger.i(this, "mqttclientid=" + mqttClientId);
		TALogger.i(this, "mqttHost=" + mqttHost);
		TALogger.i(this, "mqttbrokerport=" + mqttbrokerport);

		sharedPrefs = context.getSharedPreferences("client_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("mqttclientid", mqttClientId);
		editor.putString("mqtthost", mqttHost);
		// A malformed number in the properties file throws NumberFormatException here, so the
		// constructor fails and nothing is committed.
		editor.putInt("mqttbrokerport", Integer.parseInt(mqttbrokerport));
		// Preference keys differ from the property names in places, so readers of
		// client_preferences must use these keys, not the property names.
		editor.putBoolean("MQTT_CLEAN_START",
				Boolean.valueOf(mqttcleanstart).booleanValue());
		editor.putBoolean("mqttretainedpublish",
				Boolean.valueOf(mqttretainedpublish).booleanValue());
		editor.putInt("MQTT_KEEP_ALIVE", Integer.parseInt(mqttkeeepalive));
		editor.putInt("mqttqualityofservice",
				Integer.parseInt(mqttqualityofservice));
		editor.putInt("KEEP_ALIVE_INTERVAL",
				Integer.parseInt(keepaliveinterval));
		// This value is stored as a string, while mqttqualityofservice is stored as an int, so
		// each must be read back with its matching getter.
		editor.putString("mqttqualitysofservice", mqttqualitysofservice);
		// commit writes synchronously, so the defaults are in client_preferences before the
		// constructor returns and before startService can run.
		editor.commit();
	}

	/**
	 * Starts the push notification service from a background thread.
	 */
	public void startService() {
		TALogger.v(this, "ServiceManager");

		// The service is started from a new thread instead of the caller's, and each call starts
		// another thread.
		Thread serviceThread = new Thread(new Runnable() {
			public void run() {
				Intent service = NotificationService.getIntent();
				context.startService(service);
			};
		});
		serviceThread.start();
	}

	/**
	 * Stops the push notification service.
	 */
	public void stopService() {
		Intent service = NotificationService.getIntent();
		context.stopService(service);
	}

	/**
	 * This properties file is used to store the default settings.
	 * 
	 * @return the loaded properties, empty if the resource could not be read
	 */
	private Properties loadProperties() {
		Properties props = new Properties();
		try {
			int rid = context.getResources().getIdentifier("beldano", "raw",
					context.getPackageName());
			// If the "beldano" raw resource is absent, getIdentifier returns 0 and openRawResource
			// throws, which is caught below, leaving props empty so every default above applies.
			InputStream in = context.getResources().openRawResource(rid);
			props.load(in);
			in.close();
		} catch (Exception e) {
			TALogger.e(this,
					"Could not find the properties file." + e.getMessage());
		}
		return props;
	}

	public static void viewNotificationSettings(Context context) {
	}

	/**
	 * Specifies a new notification icon.
	 * 
	 * @param res
	 *            resource id of the icon
	 */
	public void setNotificationIcon(int res) {
		// sharedPrefs is always set by the constructor, so this overrides the icon in the same
		// client_preferences file.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("NOTIFICATION_ICON", res);
		editor.commit();
	}

	private SharedPreferences sharedPrefs;
	private String mqttClientId;
	private String mqttHost;
	private String mqttbrokerport;
	private Properties props;
}
