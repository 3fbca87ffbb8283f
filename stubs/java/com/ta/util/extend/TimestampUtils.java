/** Stand-in for the ThinkAndroid framework's TimestampUtils (not served by any registry): Unix time formatting. */
package com.ta.util.extend;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampUtils {

	/** Formats Unix seconds with pattern; input that is no number comes back as is (null as ""). */
	public static String getTimeState(String unixSeconds, String pattern) {
		if (unixSeconds == null) {
			return "";
		}
		try {
			long seconds = Long.parseLong(unixSeconds.trim());
			return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
		} catch (NumberFormatException e) {
			return unixSeconds;
		}
	}

	/** The current time in milliseconds. */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}
}
