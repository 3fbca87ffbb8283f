/** Stand-in for the ThinkAndroid framework's TAExternalUnderFroyoUtils (not served by any registry): same results as TAExternalOverFroyoUtils. */
package com.ta.util.cache;

import android.content.Context;

import java.io.File;

public class TAExternalUnderFroyoUtils {

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return TAExternalOverFroyoUtils.getDiskCacheDir(context, uniqueName);
	}

	public static String hashKeyForDisk(String key) {
		return TAExternalOverFroyoUtils.hashKeyForDisk(key);
	}

	public static long getUsableSpace(File path) {
		return TAExternalOverFroyoUtils.getUsableSpace(path);
	}
}
