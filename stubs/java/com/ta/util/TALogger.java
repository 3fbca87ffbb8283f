/** Stand-in for the ThinkAndroid framework's TALogger (not served by any registry): logs through android.util.Log. */
package com.ta.util;

import android.util.Log;

public class TALogger {

	public static void d(Object tag, String msg) {
		Log.d(tagOf(tag), String.valueOf(msg));
	}

	public static void v(Object tag, String msg) {
		Log.v(tagOf(tag), String.valueOf(msg));
	}

	public static void i(Object tag, String msg) {
		Log.i(tagOf(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(tagOf(tag), String.valueOf(msg));
	}

	// A String tag as is, otherwise the class name of the object
	private static String tagOf(Object tag) {
		if (tag instanceof String) {
			return (String) tag;
		}
		if (tag == null) {
			return "TALogger";
		}
		String name = tag.getClass().getSimpleName();
		return name.length() > 0 ? name : tag.getClass().getName();
	}
}
