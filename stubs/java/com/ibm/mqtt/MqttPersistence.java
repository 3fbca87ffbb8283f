/** Stand-in for the old IBM MQTT client's persistence type (not served by any registry): an empty marker; messages are kept in memory by the Paho client underneath. */
package com.ibm.mqtt;

public interface MqttPersistence {
}
