/** Stand-in for the ThinkAndroid framework's preference config (not served by any registry): TAIConfig over SharedPreferences, written with commit(). */
package com.ta.util.config;

import android.content.SharedPreferences;
import android.util.Base64;

public class TAPreferenceConfig implements TAIConfig {
	private final SharedPreferences preferences;

	public TAPreferenceConfig(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	// A value stored under key with another type reads as the default

	@Override
	public String getString(String key, String defaultValue) {
		try {
			return preferences.getString(key, defaultValue);
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	@Override
	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	@Override
	public int getInt(String key, int defaultValue) {
		try {
			return preferences.getInt(key, defaultValue);
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	@Override
	public void setInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		try {
			return preferences.getBoolean(key, defaultValue);
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	@Override
	public void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	@Override
	public float getFloat(String key, float defaultValue) {
		try {
			return preferences.getFloat(key, defaultValue);
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	@Override
	public void setFloat(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	/** Doubles are stored as their long bits. */
	@Override
	public double getDouble(String key, double defaultValue) {
		if (!preferences.contains(key)) {
			return defaultValue;
		}
		try {
			return Double.longBitsToDouble(preferences.getLong(key, 0L));
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	@Override
	public void setDouble(String key, double value) {
		preferences.edit().putLong(key, Double.doubleToLongBits(value)).commit();
	}

	/** Shorts are stored as ints. */
	@Override
	public short getShort(String key, short defaultValue) {
		try {
			return (short) preferences.getInt(key, defaultValue);
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	@Override
	public void setShort(String key, short value) {
		preferences.edit().putInt(key, value).commit();
	}

	@Override
	public long getLong(String key, long defaultValue) {
		try {
			return preferences.getLong(key, defaultValue);
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	@Override
	public void setLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	@Override
	public byte[] getByte(String key, byte[] defaultValue) {
		String value = getString(key, null);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Base64.decode(value, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}
}
