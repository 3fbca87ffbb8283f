/** Stand-in for the ThinkAndroid framework's AndroidVersionCheckUtils (not served by any registry): platform version checks. */
package com.ta.common;

import android.os.Build;

public class AndroidVersionCheckUtils {

	/** True on Android 2.2 (API 8) and later. */
	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= 8;
	}
}
