/** Stand-in for the old IBM MQTT client (not served by any registry): hands every call on to the served Paho client (org.eclipse.paho.client.mqttv3). */
package com.ibm.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient implements IMqttClient, MqttCallback {

	private static final String TAG = "MqttClient";

	/** Paho form of the address, "tcp://host:port". */
	private final String serverUri;

	/** Created at connect, since Paho takes the client id at construction. */
	private volatile org.eclipse.paho.client.mqttv3.MqttClient paho;

	/** Read when a message arrives, so it may be registered after connect. */
	private volatile MqttSimpleCallback handler;

	private MqttClient(String serverUri) {
		this.serverUri = serverUri;
	}

	/** connSpec is the IBM form "tcp://host@port". */
	public static IMqttClient createMqttClient(String connSpec, MqttPersistence persistence)
			throws MqttException {
		// The persistence argument is ignored here, and messages in flight stay in Paho's memory
		// store. The IBM client instead keeps them through the MqttPersistence it is given.
		int at = connSpec.lastIndexOf('@');
		return new MqttClient(at < 0 ? connSpec : connSpec.substring(0, at) + ":" + connSpec.substring(at + 1));
	}

	@Override
	public void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException {
		MqttConnectOptions options = new MqttConnectOptions();
		options.setCleanSession(cleanStart);
		options.setKeepAliveInterval(keepAlive);
		options.setConnectionTimeout(10);
		try {
			org.eclipse.paho.client.mqttv3.MqttClient client = new org.eclipse.paho.client.mqttv3.MqttClient(
					serverUri, clientId, new MemoryPersistence());
			client.setCallback(this);
			client.connect(options);
			paho = client;
		} catch (Exception e) {
			throw new MqttException(e);
		}
	}

	@Override
	public void registerSimpleHandler(MqttSimpleCallback handler) {
		this.handler = handler;
	}

	@Override
	public void subscribe(String[] topics, int[] qos) throws MqttException {
		try {
			paho.subscribe(topics, qos);
		} catch (Exception e) {
			throw new MqttException(e);
		}
	}

	@Override
	public void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
		try {
			paho.publish(topic, payload, qos, retained);
		} catch (Exception e) {
			throw new MqttException(e);
		}
	}

	@Override
	public boolean isConnected() {
		org.eclipse.paho.client.mqttv3.MqttClient client = paho;
		return client != null && client.isConnected();
	}

	@Override
	public void disconnect() throws MqttPersistenceException {
		org.eclipse.paho.client.mqttv3.MqttClient client = paho;
		paho = null;
		if (client == null) {
			return;
		}
		try {
			if (client.isConnected()) {
				client.disconnect();
			}
			client.close();
		} catch (Exception e) {
			throw new MqttPersistenceException(e);
		}
	}

	/** Paho's callbacks, handed to the registered simple handler. */
	@Override
	public void connectionLost(Throwable cause) {
		Log.i(TAG, "Connection lost", cause);
		try {
			if (handler != null) {
				handler.connectionLost();
			}
		} catch (Exception e) {
			Log.e(TAG, "connectionLost handler failed", e);
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) {
		try {
			if (handler != null) {
				handler.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
			}
		} catch (Exception e) {
			Log.e(TAG, "publishArrived handler failed", e);
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
