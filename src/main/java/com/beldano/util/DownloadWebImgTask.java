/*
 * Fetches article images off the main thread and hands each to the page as a base64 data URI.
 * doInBackground downloads each non-empty URL and publishes the URL with its data URI.
 * onProgressUpdate then injects JavaScript on the UI thread that swaps the src of matching img
 * tags.
 */
package com.beldano.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.webkit.WebView;

import com.ta.util.bitmap.TADownloadBitmapHandler;

/**
 * 下载文章中的图片并显示到页面（网页本身不加载网络图片）
 */
public class DownloadWebImgTask extends AsyncTask<String, String, Void> {
	private WebView mWebView;
	private TADownloadBitmapHandler downloader;

	public DownloadWebImgTask(WebView webView, Context context) {
		mWebView = webView;
		downloader = new TADownloadBitmapHandler(context, 0);
	}

	@Override
	protected Void doInBackground(String... urls) {
		// 数组最后一项为null
		for (String url : urls) {
			if (url == null || url.equalsIgnoreCase("")) {
				continue;
			}
			byte[] data = downloader.processData(url);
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
		// Backslashes are escaped before quotes so the URL fits in the single-quoted JavaScript
		// literal. Doing quotes first would double the backslashes they add.
		String url = values[0].replace("\\", "\\\\").replace("'", "\\'");
		mWebView.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<imgs.length;i++){if(imgs[i].getAttribute('src')=='" + url + "'){imgs[i].src='"
				+ values[1] + "';}}})()");
	}
}
