/** Stand-in for the ThinkAndroid framework's TAIConfig (not served by any registry): typed key/value settings. */
package com.ta.util.config;

public interface TAIConfig {
	String getString(String key, String defaultValue);

	void setString(String key, String value);

	int getInt(String key, int defaultValue);

	void setInt(String key, int value);

	boolean getBoolean(String key, boolean defaultValue);

	void setBoolean(String key, boolean value);

	float getFloat(String key, float defaultValue);

	void setFloat(String key, float value);

	double getDouble(String key, double defaultValue);

	void setDouble(String key, double value);

	short getShort(String key, short defaultValue);

	void setShort(String key, short value);

	long getLong(String key, long defaultValue);

	void setLong(String key, long value);

	/** The bytes of the Base64 string stored under key, or defaultValue. */
	byte[] getByte(String key, byte[] defaultValue);
}
