/*
 * Installs a downloaded update package named by the intent's "filename" extra. Each onResume
 * clears UpdateUtil's download map and finds the software cache directory for the running platform
 * version. It then rejects names that resolve outside that directory, asks UpdateUtil.checkLoadApp
 * about the file, and hands its path to installMagazine. An empty name or a rejected file finishes
 * the screen.
 */
package com.beldano.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.beldano.config.BeldanoMainConfig;
import com.beldano.util.app.UpdateUtil;
import com.ta.common.AndroidVersionCheckUtils;
import com.ta.util.cache.TAExternalOverFroyoUtils;
import com.ta.util.cache.TAExternalUnderFroyoUtils;

import java.io.File;
import java.io.IOException;

public class BeldanoRunUpdateActivity extends BeldanoBaseActivity{

	private String fileNameString = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		fileNameString = this.getIntent().getStringExtra("filename");
		UpdateUtil.urlToIsRunDownHashMap.clear();
		// An empty name finishes the screen at once.
		if(!fileNameString.equalsIgnoreCase(""))
		{
			File mSoftCacheDir = null;
			if (AndroidVersionCheckUtils.hasFroyo()) {
				mSoftCacheDir = TAExternalOverFroyoUtils.getDiskCacheDir(this, BeldanoMainConfig.softFile);
			} else {
				mSoftCacheDir = TAExternalUnderFroyoUtils.getDiskCacheDir(this, BeldanoMainConfig.softFile);
			}
			if(!isInsideDir(mSoftCacheDir, fileNameString))
			{
				this.finish();
				return;
			}
			String filePath = mSoftCacheDir.getAbsolutePath() + "/" + fileNameString;
			
			UpdateUtil updateUtil = new UpdateUtil(this);
			if(updateUtil.checkLoadApp(filePath))
			{
				//执行跳转
				installMagazine(this,filePath);
			}
			else
			{
				this.finish();
			}
		}
		else
		{
			this.finish();
		}
	}
	
	/**
	 * Canonical paths resolve "..", so "../x" lands outside the base and gives false; requiring
	 * the separator also rejects an empty name, which resolves to the directory itself, and a
	 * sibling such as ".../soft2" when the base is ".../soft".
	 */
	private static boolean isInsideDir(File dir, String name) {
		try {
			String base = dir.getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * The install screen opens only when INSTALL_NON_MARKET_APPS reads 1; a missing setting is
	 * treated as 0. Otherwise the application settings open and this screen finishes; a failure
	 * to start either is shown and finishes it too.
	 */
	public void installMagazine(Context context, String filePath) {
		try {
			// 检查全局安装权限
			int result = Settings.Secure.getInt(
					context.getContentResolver(),
					Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
			Intent inte = new Intent();
			inte.setAction(Settings.ACTION_APPLICATION_SETTINGS);
			// 允许了未知来源安装
			if (result == 1) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// A file URI with the package-archive MIME type opens the system installer.
				intent.setDataAndType(Uri.parse("file://" + filePath),
						"application/vnd.android.package-archive");
				// 开启activity
				context.startActivity(intent);
			} else {
				// 未允许时打开设置
				context.startActivity(inte);
				finish();
			}
		} catch (Exception err) {
			makeDialog("安装失败！");
			finish();
		}
	}

}
