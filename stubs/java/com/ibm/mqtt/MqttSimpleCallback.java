/** Stand-in for the old IBM MQTT client's callback (not served by any registry): told of arriving messages and a lost connection. */
package com.ibm.mqtt;

public interface MqttSimpleCallback {

	void connectionLost() throws Exception;

	void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception;
}
