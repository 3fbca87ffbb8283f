/** Stand-in for the old IBM MQTT client's persistence exception (not served by any registry): raised when disconnecting fails. */
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {

	private static final long serialVersionUID = 1L;

	public MqttPersistenceException(Throwable cause) {
		super(cause);
	}
}
