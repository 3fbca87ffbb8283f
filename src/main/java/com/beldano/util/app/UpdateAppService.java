/*
 * Starts an app update download. The relative url is resolved against the main server, a progress
 * notification is shown, and a listener routes DownLoadServer events to that notification and to
 * toasts. Each call creates its own server and notification objects.
 */
package com.beldano.util.app;

import android.content.Context;
import android.widget.Toast;

import com.beldano.config.BeldanoMainConfig;
import com.ta.util.extend.UrlParser;

import java.util.HashMap;

/**
 * 
 * 版本更新工具类
 * 
 */
public class UpdateAppService {
	private Context mContext;
	private int serverVersion;
	private int localVersion;
	private String fileName;

	private HashMap<String, Boolean> isDownloadHashMap = new HashMap<String, Boolean>();

	/**
	 * 构造函数
	 */
	public UpdateAppService(Context context) {
		mContext = context;
	}

	public void updataApp(String urlString, String fileName, String title, int icon) {
		final DownLoadServer downLoadServer = new DownLoadServer(mContext);
		String downloadUrl = UrlParser.urlParse(BeldanoMainConfig.serverName, urlString);
		final AppDownLoadNotify appDownLoadNotify = new AppDownLoadNotify(mContext);
		appDownLoadNotify.addNotify(downloadUrl, fileName, title, icon);
		// 设置更新监听者
		downLoadServer.setDownloadReturnListener(new DownloadReturnListener() {

			@Override
			public void downSuccessLoadReturn(String urlString) {
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void downFailLoadReturn(String urlString) {
				// On failure the notification is removed. On success it stays showing its finished
				// text.
				appDownLoadNotify.removeNotify(urlString);
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void downRefreshLoadReturn(String urlString, int len) {
				// Called about once a second with the current percentage.
				appDownLoadNotify.refreshNotify(urlString, len);
			}
		});
		downLoadServer.startDownLoad(downloadUrl, fileName);
	}
}
