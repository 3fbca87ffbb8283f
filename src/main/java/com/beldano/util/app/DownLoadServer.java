/*
 * Downloads a file with an HTTP GET into a cache subdirectory on a background thread. It reports
 * progress, success and failure to one listener through a Handler created on the thread that
 * constructs the server. The worker thread updates the shared volatile percentage and byte counts.
 * A Timer task posts message 0 every second and posts message 1 once the bytes read reach the
 * length, and an exception posts message 2. Set the listener before starting, because messages
 * that arrive while it is null are dropped.
 */
package com.beldano.util.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.beldano.config.BeldanoMainConfig;
import com.ta.common.AndroidVersionCheckUtils;
import com.ta.util.cache.TAExternalOverFroyoUtils;
import com.ta.util.cache.TAExternalUnderFroyoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * 下载服务 作用;下载APK
 * 
 */
public class DownLoadServer {
	/**
	 * Percentage written by the download thread and read when the handler delivers message 0, so
	 * it is declared volatile.
	 */
	private volatile int len;
	/**
	 * Echoed back to the listener in every callback; a second startDownLoad call overwrites it.
	 */
	private String downUrl;
	private Context mContext;
	// 监听
	private DownloadReturnListener downloadReturnListener;

	public DownLoadServer(Context context) {
		mContext = context;
	}

	/**
	 * 开始下载
	 * 
	 * @param downurl
	 * @param fileName
	 */
	public void startDownLoad(String downurl, String fileName) {
		downUrl = downurl;
		DownLoadThread downLoadThread = new DownLoadThread(downurl, fileName);
		downLoadThread.start();
	}

	// 消息通知
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 0 means progress, 1 success and 2 failure. For progress, the listener receives the
			// len field as it stands when the message is delivered, not msg.obj.
			switch (msg.what) {
			case 0:
				if (downloadReturnListener != null) {
					downloadReturnListener.downRefreshLoadReturn(downUrl, len);
				}
				break;
			case 1:
				// 向监听者返回信息
				if (downloadReturnListener != null) {
					downloadReturnListener.downSuccessLoadReturn(downUrl);
				}
				break;
			case 2:
				// 向监听者返回信息
				if (downloadReturnListener != null) {
					downloadReturnListener.downFailLoadReturn(downUrl);
				}
				break;
			default:
				break;
			}
		};

	};

	class DownLoadThread extends Thread {
		private String downLoadUrl;
		private String fileName;
		/**
		 * Starts at 100 with zero bytes read, so the success check stays false if the timer fires
		 * before the response has arrived.
		 */
		private volatile double length = 100;
		private volatile double currentlen = 0;
		// 设定计时器
		private Timer timer = new Timer();

		/**
		 * 
		 * 构造函数
		 * 
		 */
		public DownLoadThread(String urlstring, String filename) {
			downLoadUrl = urlstring;
			fileName = filename;
		}

		@Override
		public void run() {
			super.run();

			// Progress is reported once a second rather than per buffer. Success is only signalled
			// here, when the byte count reaches the length; an unknown length of -1 makes the
			// percentage negative until the read ends and sets the length to the bytes read.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// 发送通知
					Message msg = new Message();
					msg.what = 0;
					msg.obj = len;
					handler.sendMessage(msg);
					// Once the timer is cancelled it schedules no further runs, so message 1 is
					// posted at most once for each download.
					if (currentlen >= length && length != 0) {
						timer.cancel();
						handler.sendEmptyMessage(1);
					}
				}
			}, 0, 1000);

			HttpClient httpClient = new DefaultHttpClient();
			OutputStream outputStream = null;
			try {
				HttpGet httpRequest = new HttpGet(downLoadUrl);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				// 获取长度
				length = entity.getContentLength();
				// 获取数据流
				InputStream inputStream = entity.getContent();
				// For example, with a content length of 2048, reading the first 1024-byte buffer
				// sets len to 50.
				byte[] buffer = new byte[1024];
				// 文件读取地址
				File mSoftCacheDir = null;
				// The helper class that locates the cache directory is chosen by Android version.
				// mkdir creates only the last path component.
				if (AndroidVersionCheckUtils.hasFroyo()) {
					mSoftCacheDir = TAExternalOverFroyoUtils.getDiskCacheDir(mContext, BeldanoMainConfig.softFile);
				} else {
					mSoftCacheDir = TAExternalUnderFroyoUtils.getDiskCacheDir(mContext, BeldanoMainConfig.softFile);
				}
				if (!mSoftCacheDir.exists()) {
					mSoftCacheDir.mkdir();
				}

				// 设置文件
				File targetFile = new File(mSoftCacheDir.getAbsolutePath() + "/" + fileName);
				// 没有文件就创建
				if (!targetFile.exists()) {
					targetFile.createNewFile();
				} else {
					// Deleting and recreating the file guarantees that writing starts from an
					// empty file, even if an earlier download used the same name.
					targetFile.delete();
					targetFile.createNewFile();
				}

				outputStream = new FileOutputStream(targetFile);
				while (true) {
					int readedLength = inputStream.read(buffer);
					if (readedLength == -1) {
						break;
					}
					outputStream.write(buffer, 0, readedLength);
					currentlen += readedLength;
					// For example, 1536 bytes read out of 2048 gives 75.0, which is stored as 75.
					double precent = currentlen / length * 100;
					len = (int) precent;
				}
				inputStream.close();
				outputStream.close();
				// 读完即下载完成，长度未知时也是
				length = currentlen;
			} catch (Exception e) {
				// The timer is cancelled before the failure is posted, so no progress or success
				// messages follow. A partly written file is left on disk.
				timer.cancel();
				handler.sendEmptyMessage(2);
				e.printStackTrace();
			} finally {
				// 出错时也关闭文件和连接
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (Exception e) {
				}
				// Runs on both the success path and the failure path, releasing the client's
				// connections.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/*************************************
	 * 监听
	 * 
	 * @param downloadReturnListener
	 **************************************/
	public void setDownloadReturnListener(DownloadReturnListener downloadReturnListener) {
		this.downloadReturnListener = downloadReturnListener;
	}

}
