/*
 * Holds the string keys and broadcast action names shared across the notification package. The
 * action strings tag broadcasts, such as the one that carries a pushed message to
 * NotificationReceiver. The key strings name entries in the private preferences file named by
 * SHARED_PREFERENCE_NAME.
 */
package com.beldano.util.notification;

public class Constants {
	// Broadcast action
	public static final String ACTION_SHOW_NOTIFICATION = "org.androidpn.client.SHOW_NOTIFICATION";
	public static final String ACTION_NOTIFICATION_CLICKED = "org.androidpn.client.NOTIFICATION_CLICKED";
	public static final String ACTION_NOTIFICATION_CLEARED = "org.androidpn.client.NOTIFICATION_CLEARED";
	public static final String ACTION_KEEPALIVE = "com.beldano.util.notification.NotificationService";

	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
	public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";
	public static final String SETTINGS_TOAST_ENABLED = "SETTINGS_TOAST_ENABLED";
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
	public static final String XMPP_USERNAME = "XMPP_USERNAME";
	public static final String XMPP_PASSWORD = "XMPP_PASSWORD";
	public static final String PREF_STARTED = "PREF_STARTED";
	public static final String CHECK_ISLOGIN = "CHECK_ISLOGIN";
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";
	/**
	 * This key and the broker port, client id and quality-of-service keys use lower-case text,
	 * unlike most keys here, so stored entries must match these exact strings.
	 */
	public static final String MQTT_HOST = "mqtthost";
	/**
	 * KeepAlive reads this as the alarm delay in milliseconds and falls back to 1680000 ms, which
	 * is 28 minutes, when it is absent.
	 */
	public static final String KEEP_ALIVE_INTERVAL = "KEEP_ALIVE_INTERVAL";
	public static final String CURRENT_COUNT = "CURRENT_COUNT";
	/**
	 * KeepAlive and MQTTConnection both open the preferences file by this name, so settings
	 * written by one are read by the other.
	 */
	public static final String SHARED_PREFERENCE_NAME = "client_preferences";
	/**
	 * Intent extra key under which MQTTConnection puts the received message text and
	 * NotificationReceiver reads it back.
	 */
	public static final String NOTIFICATION_STRING = "NOTIFICATION_STRING";

	public static final String MQTT_BROKER_PORT_NUM = "mqttbrokerport";

	public static final String MQTT_CLEAN_START = "MQTT_CLEAN_START";

	public static final String MQTT_CLIENT_ID = "mqttclientid";

	public static final String MQTT_QUALITIES_OF_SERVICE = "mqttqualitysofservice";

	/**
	 * Read as an integer and used as the QoS level for publishes, unlike the similar key above,
	 * which is read as a string.
	 */
	public static final String MQTT_QUALITIE_OF_SERVICE = "mqttqualityofservice";

	// Notification id
	public static final int NOTIFITION_ID = 100;
	public static final String MQTT_KEEP_ALIVE = "MQTT_KEEP_ALIVE";
	public static final String MQTT_RETAINED_PUBLISH = "mqttretainedpublish";
}
