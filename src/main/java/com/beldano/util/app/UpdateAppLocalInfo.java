/*
 * Reads the version code, version name and label either from the installed running app or from an
 * APK file on disk, and returns them in an AppInfoEntity. The file reader accepts an archive only
 * if its package name matches the running app and its signatures equal the installed ones.
 * UpdateUtil.checkLoadApp treats a null result as an invalid download.
 */
package com.beldano.util.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.beldano.entity.AppInfoEntity;

import java.util.Arrays;

/**
 * 更新时获取本地的apk的信息
 * 
 * 
 */
public class UpdateAppLocalInfo {

	/**
	 * 功能: 获取当前应用程序的版本号名称
	 * 
	 * 
	 * @param activity
	 * @return
	 */
	public static AppInfoEntity readAppInfo(Activity activity) {
		// If an exception occurs, this entity is returned with whatever fields were already set,
		// not null.
		AppInfoEntity appInfoEntity = new AppInfoEntity();
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			if (pi != null) {
				appInfoEntity.setVersionCode(pi.versionCode);
				appInfoEntity.setVersionName(pi.versionName);
				appInfoEntity.setAppname(pi.applicationInfo.loadLabel(activity.getPackageManager()).toString());
			} else {
				appInfoEntity = null;
			}

		} catch (Exception e) {
		}

		return appInfoEntity;
	}

	/**
	 * 功能: 获取apk的名称版本号名称
	 * 
	 * 
	 * @param context
	 * @param archiveFilePath
	 * @return
	 */
	public static AppInfoEntity readAppInfoFromFile(Context context, String archiveFilePath) {
		AppInfoEntity appInfoEntity = new AppInfoEntity();
		PackageManager pm = context.getPackageManager();
		// GET_SIGNATURES is needed so that the archive's signatures are filled in for the
		// comparison in isSameSigner.
		PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES
				| PackageManager.GET_SIGNATURES);
		// If the archive cannot be parsed, an entity with no fields set is returned rather than
		// null.
		if (info != null) {
			try {
				if (!isSameSigner(context, pm, info)) {
					return null;
				}
				ApplicationInfo appInfo = info.applicationInfo;
				String appName = pm.getApplicationLabel(appInfo).toString();
				appInfoEntity.setAppname(appName);
				appInfoEntity.setVersionCode(info.versionCode);
				appInfoEntity.setVersionName(info.versionName);
			} catch (Exception e) {
				appInfoEntity = null;
			}

		}
		return appInfoEntity;
	}

	private static boolean isSameSigner(Context context, PackageManager pm, PackageInfo archiveInfo)
			throws PackageManager.NameNotFoundException {
		if (!context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		// Arrays.equals compares the two signature arrays element by element and in order. An
		// archive that has no signatures is always rejected.
		return archiveInfo.signatures != null && archiveInfo.signatures.length > 0 && installed.signatures != null
				&& Arrays.equals(archiveInfo.signatures, installed.signatures);
	}
}
