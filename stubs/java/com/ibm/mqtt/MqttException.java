/** Stand-in for the old IBM MQTT client's exception (not served by any registry): wraps failures of the Paho client underneath. */
package com.ibm.mqtt;

public class MqttException extends Exception {

	private static final long serialVersionUID = 1L;

	public MqttException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
