package com.beldano.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文章中的图片并显示到页面（网页本身不加载网络图片）
 */
public class DownloadWebImgTask extends AsyncTask<String, String, Void> {
	private WebView mWebView;

	public DownloadWebImgTask(WebView webView, Context context) {
		mWebView = webView;
	}

	@Override
	protected Void doInBackground(String... urls) {
		// 数组最后一项为null
		for (String url : urls) {
			if (url == null || url.equalsIgnoreCase("")) {
				continue;
			}
			byte[] data = download(url);
			if (data != null) {
				publishProgress(url, "data:image/*;base64," + Base64.encodeToString(data, Base64.NO_WRAP));
			}
		}
		return null;
	}

	/**
	 * 把页面中该地址的图片换成下载好的数据
	 */
	@Override
	protected void onProgressUpdate(String... values) {
		String url = values[0].replace("\\", "\\\\").replace("'", "\\'");
		mWebView.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<imgs.length;i++){if(imgs[i].getAttribute('src')=='" + url + "'){imgs[i].src='"
				+ values[1] + "';}}})()");
	}

	private byte[] download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			is.close();
			conn.disconnect();
			return baos.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
