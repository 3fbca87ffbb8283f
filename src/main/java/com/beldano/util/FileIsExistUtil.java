/*
 * Checks whether a cache directory holds a finished entry for a key. It uses the same directory
 * lookup and key hashing as StringCache, and the Froyo check chooses which helper class supplies
 * both.
 */
package com.beldano.util;

import android.content.Context;

import com.ta.common.AndroidVersionCheckUtils;
import com.ta.util.cache.TAExternalOverFroyoUtils;
import com.ta.util.cache.TAExternalUnderFroyoUtils;

import java.io.File;

/**
 * 判断本地缓存中是否存在对应的缓存文件
 * */
public class FileIsExistUtil {

	public static Boolean isExistFile(Context mContext, String CACHE_DIR,
			String key) {
		Boolean returnboolean = false;
		File mStringCacheDir = null;
		if (AndroidVersionCheckUtils.hasFroyo()) {
			mStringCacheDir = TAExternalOverFroyoUtils.getDiskCacheDir(
					mContext, CACHE_DIR);
		} else {
			mStringCacheDir = TAExternalUnderFroyoUtils.getDiskCacheDir(
					mContext, CACHE_DIR);
		}
		if (!mStringCacheDir.exists()) {
			returnboolean = false;
		} else {
			String keyString;
			if (AndroidVersionCheckUtils.hasFroyo()) {
				keyString = TAExternalOverFroyoUtils.hashKeyForDisk(key);
			} else {
				keyString = TAExternalUnderFroyoUtils.hashKeyForDisk(key);
			}
			// A DiskLruCache entry's first value is stored as the hashed key plus ".0", so this
			// finds only committed entries at value index 0; a missing directory has already given
			// false.
			File file = new File(mStringCacheDir, keyString + "." + 0);
			if (file.exists()) {
				returnboolean = true;
			} else {
				returnboolean = false;
			}

		}
		return returnboolean;
	}
}
