package com.beldano.util.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPersistence;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.ta.util.TALogger;

/**
 * 
 * 类名称：MQTTConnection 文件名： MQTTConnection.java
 * 
 */
public class MQTTConnection implements MqttSimpleCallback {
	/**
	 * Always null, so createMqttClient gets no persistence.
	 */
	private static MqttPersistence MQTT_PERSISTENCE = null;
	private IMqttClient mqttClient = null;
	private Context mContext;
	private PushManager mPushManager;
	private Boolean mqttRetainedPublish = false;
	private String mqttClientId;
	private int mqttbrokerport;
	private Boolean mqttCleanStart = true;
	private String deviceID;
	private KeepAlive keepAlive;
	private short mqttKeepAlive;
	private int mqttQualitieOfService;
	private String mqttQualitiesOfService;
    private SharedPreferences sharedPrefs;
    
    public MQTTConnection(PushManager pushManager,Context context, String brokerHostName,
			String initTopic) throws MqttException  {
    	this.mContext = context;
    	this.mPushManager=pushManager;
    	keepAlive = new KeepAlive(context);
    	sharedPrefs = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);    	
    	// Defaults when preferences are absent: client id "tokudu", port 1883, clean start, empty
    	// device id, keep-alive 900, QoS 0.
    	mqttClientId= sharedPrefs.getString(Constants.MQTT_CLIENT_ID,"tokudu");
    	mqttbrokerport = sharedPrefs.getInt(Constants.MQTT_BROKER_PORT_NUM,1883);
    	mqttCleanStart = sharedPrefs.getBoolean(Constants.MQTT_CLEAN_START, true);
    	deviceID= sharedPrefs.getString(Constants.DEVICE_ID, "");
    	// The narrowing cast wraps values above 32767. For example, 40000 becomes -25536.
    	mqttKeepAlive=(short)sharedPrefs.getInt(Constants.MQTT_KEEP_ALIVE, 900);
    	mqttQualitieOfService = sharedPrefs.getInt(Constants.MQTT_QUALITIE_OF_SERVICE, 0);
    	mqttQualitiesOfService = sharedPrefs.getString(Constants.MQTT_QUALITIES_OF_SERVICE, "0");
		
		// Create connection spec
		String mqttConnSpec = "tcp://" + brokerHostName + "@"+ mqttbrokerport;
		// Create the client and connect
		mqttClient = MqttClient.createMqttClient(mqttConnSpec, MQTT_PERSISTENCE);
		// An empty device id yields an id ending in "/", such as "tokudu/".
		String clientID = mqttClientId + "/" + deviceID;
		mqttClient.connect(clientID, mqttCleanStart, mqttKeepAlive);
		// register this client app has being able to receive messages
		mqttClient.registerSimpleHandler(this);
		// Subscribe to an initial topic, which is combination of client ID and the initial topic
		String topic = mqttClientId + "/" + initTopic;
		// On subscribe failure the open connection is closed before rethrowing, so the keep-alive
		// alarm is never started.
		try {
			subscribeToTopic(topic);
		} catch (MqttException e) {
			// 订阅失败时断开已建立的连接
			mqttClient.disconnect();
			throw e;
		}
		TALogger.i(this,"Connection established to " + brokerHostName + " on topic "
				+ topic);
		//如果通信成功，启动心跳连接
 		// Start keep alive service 
 		keepAlive.startKeepAlives();		
	}
      
	/**
	 * 中止MQTT服务连接
	 */
	public void disconnect() {
		try {
			// The alarm is cancelled before the client disconnect, so it is cancelled even if
			// disconnect throws.
			keepAlive.stopKeepAlives();
			if (mqttClient != null) {
				mqttClient.disconnect();
			}
		} catch (MqttPersistenceException e) {
			TALogger.i(this,"MqttException"
					+ (e.getMessage() != null ? e.getMessage() : " NULL"));
		}
	}

	/**
	 * Subscribe to a topic
	 * 
	 * @param topicName
	 * @throws MqttException
	 */
	private void subscribeToTopic(String topicName) throws MqttException {
		// Logs and returns without subscribing or throwing when not connected.
		if ((mqttClient == null) || (mqttClient.isConnected() == false)) {
			TALogger.i(this,"Connection error" + "No connection");
		} else {
			String[] topics = { topicName };
			// Always subscribes at QoS 2, regardless of the stored QoS preferences.
			int[] qualts = { 2 };
			mqttClient.subscribe(topics, qualts);
		}
	}

	/**
	 * Publish to topic
	 * 
	 * @param topicName
	 * @param message
	 * @throws MqttException
	 */
	private void publishToTopic(String topicName, String message)
			throws MqttException {
		if ((mqttClient == null) || (mqttClient.isConnected() == false)) {
			// quick sanity check - don't try and publish if we don't have
			// a connection
			TALogger.i(this,"No connection to public to");
		} else {
			// QoS comes from MQTT_QUALITIE_OF_SERVICE. The payload is encoded with the platform
			// default charset.
			mqttClient.publish(topicName, message.getBytes(),
					mqttQualitieOfService, mqttRetainedPublish);
		}
	}

	/**
	 * Called if the application loses it's connection to the message broker.
	 */
	@Override
	public void connectionLost() throws Exception {
		TALogger.i(this,"Loss of connection" + "connection downed");
		keepAlive.stopKeepAlives();
		// Nulling the client makes PushManager.isConnected() return false, so ConnectTask builds a
		// new connection.
		mqttClient = null;
		// Attempt to reconnect
		mPushManager.connect();
	}

	@Override
	public void publishArrived(String topicName, byte[] payload, int qos,
			boolean retained) {
		// Decoded with the platform default charset, matching publishToTopic.
		String message = new String(payload);
		showNotification(message);
		TALogger.i(this,"Got message: " + message);
	}

	private void showNotification(String text) {
		String notificationMessage=text;		
		Intent intent = new Intent(Constants.ACTION_SHOW_NOTIFICATION);
		// setPackage limits delivery to this app's receivers.
		intent.setPackage(mContext.getPackageName());
		intent.putExtra(Constants.NOTIFICATION_STRING,notificationMessage);
		mContext.sendBroadcast(intent);
		TALogger.i(this,text);
	}

	public void sendKeepAlive() throws MqttException {
		TALogger.i(this,"Sending keep alive");
		// publish to a keep-alive topic
		publishToTopic(mqttClientId + "/keepalive", deviceID);
	}

	/**
	 * @return the mqttClient
	 */
	public IMqttClient getMqttClient() {
		return mqttClient;
	}

	/**
	 * @return the keepAlive
	 */
	public KeepAlive getKeepAlive() {
		return keepAlive;
	}
}
