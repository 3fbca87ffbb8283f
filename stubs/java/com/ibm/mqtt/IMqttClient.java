/** Stand-in for the old IBM MQTT client's interface (not served by any registry): connect, subscribe, publish and disconnect. */
package com.ibm.mqtt;

public interface IMqttClient {

	void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException;

	void registerSimpleHandler(MqttSimpleCallback handler);

	void subscribe(String[] topics, int[] qos) throws MqttException;

	void publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException;

	boolean isConnected();

	void disconnect() throws MqttPersistenceException;
}
