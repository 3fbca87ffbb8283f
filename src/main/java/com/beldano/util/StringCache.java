/*
 * Caches text fetched over HTTP in a DiskLruCache directory keyed by the hashed URL. The
 * constructor resolves the directory and opens the cache. saveCache returns either the cached text
 * or a fresh download, which it writes back. saveStringCache chains two such calls, giving cached
 * text and then fresh text, before it closes the cache. One lock guards the cache reference and a
 * starting flag, so lookups wait until initialization has finished and run one at a time, network
 * requests included.
 */
package com.beldano.util;

import android.content.Context;

import com.ta.common.AndroidVersionCheckUtils;
import com.ta.util.TALogger;
import com.ta.util.cache.DiskLruCache;
import com.ta.util.cache.TAExternalOverFroyoUtils;
import com.ta.util.cache.TAExternalUnderFroyoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StringCache {
	private Context mContext;
	private String cacheDir;
	private File mStringCacheDir;
	private DiskLruCache mStringDiskCache;
	private final Object mStringDiskCacheLock = new Object();
	/**
	 * True until initStringDiskCache finishes, and set back to true while clearCacheInternal
	 * rebuilds; saveCache waits on the lock while it is set.
	 */
	private boolean mStringDiskCacheStarting = true;

	public interface LoadDefaultInterface {
		void onPreLoadString(String string);

		void onSucessLoadString(String string);
	}

	public StringCache(Context mContext, String cache_dir) {
		this.mContext = mContext;
		this.cacheDir = cache_dir;
		init();
	}

	private void init() {
		if (AndroidVersionCheckUtils.hasFroyo()) {
			mStringCacheDir = TAExternalOverFroyoUtils.getDiskCacheDir(
					mContext, cacheDir);
		} else {
			mStringCacheDir = TAExternalUnderFroyoUtils.getDiskCacheDir(
					mContext, cacheDir);
		}
		initStringDiskCache();
	}

	/**
	 * 初始化硬盘缓存
	 */
	private void initStringDiskCache() {
		if (!mStringCacheDir.exists()) {
			mStringCacheDir.mkdirs();
		} // 创建文件夹
		synchronized (mStringDiskCacheLock) {
			long usableSpace;
			if (AndroidVersionCheckUtils.hasFroyo()) {
				usableSpace = TAExternalOverFroyoUtils
						.getUsableSpace(mStringCacheDir);
			} else {
				usableSpace = TAExternalUnderFroyoUtils
						.getUsableSpace(mStringCacheDir);
			}

			// The cache is opened only when more than 5 MiB (5,242,880 bytes) is free, and it is
			// capped at that size with one value per entry; otherwise mStringDiskCache stays null
			// and saveCache returns an empty string.
			if (usableSpace > 5 * 1024 * 1024) {// 如果大于5M
				try {

					mStringDiskCache = DiskLruCache.open(mStringCacheDir, 1, 1,
							5 * 1024 * 1024);
					TALogger.d(this, "Http缓存已经初始化");
				} catch (IOException e) {

					mStringDiskCache = null;

				}
			}
			mStringDiskCacheStarting = false; // Finished initialization
			mStringDiskCacheLock.notifyAll(); // Wake any waiting threads
		}

	}

	/**
	 * With resetBoolean false, a cached entry is returned as is and only a miss triggers a
	 * download; with true, an existing entry is refreshed from the network. An empty download is
	 * never committed, so the method then falls back to what the cache holds, returning "" only
	 * when both are empty.
	 */
	public String saveCache(String url, Boolean resetBoolean) {
		String keyString;
		String returnString = "";
		if (AndroidVersionCheckUtils.hasFroyo()) {
			keyString = TAExternalOverFroyoUtils.hashKeyForDisk(url);
		} else {
			keyString = TAExternalUnderFroyoUtils.hashKeyForDisk(url);
		}
		FileInputStream fileInputStream;
		DiskLruCache.Snapshot snapshot = null;
		// The lock is held across the HTTP request in inputInCache, so other calls on this
		// instance block until it returns.
		synchronized (mStringDiskCacheLock) {
			// Wait for disk cache to initialize
			while (mStringDiskCacheStarting) {
				try {
					mStringDiskCacheLock.wait();
				} catch (InterruptedException e) {
				}
			}

			if (mStringDiskCache != null) {
				try {
					// 查找对应的缓存
					snapshot = mStringDiskCache.get(keyString);
					if (snapshot == null) {
						// 如果没有找到对应的缓存，则准备从网络上请求数据，并写入缓存
						DiskLruCache.Editor editor = mStringDiskCache
								.edit(keyString);
						// edit returns null while another editor is open for the key; nothing is
						// fetched then, and the cache is read instead.
						if (editor != null) {
							OutputStream outputStream = editor
									.newOutputStream(0);
							returnString = inputInCache(outputStream,
									url);
							if (!returnString
									.equalsIgnoreCase(""))
								editor.commit();
							else
								editor.abort();
						}
					} else {
						// 这份快照不再读取，先关闭
						snapshot.getInputStream(0).close();
						if (resetBoolean) {
							// 直接从网络获取，非缓存的内容
							DiskLruCache.Editor editor = mStringDiskCache
									.edit(keyString);
							if (editor != null) {
								OutputStream outputStream = editor
										.newOutputStream(0);
								returnString = inputInCache(
										outputStream, url);
								if (!returnString
									.equalsIgnoreCase(""))
									editor.commit();
								else
									editor.abort();
							}
						}
					}
					if (returnString == null
							|| returnString.equalsIgnoreCase("")) {
						// 缓存中获取
						snapshot = mStringDiskCache.get(keyString);
						if (snapshot != null) {
							fileInputStream = (FileInputStream) snapshot
									.getInputStream(0);
							if (fileInputStream != null) {
								ByteArrayOutputStream baos = null;
								try {
									baos = new ByteArrayOutputStream();
									// 从输入流中读取全部字节
									{
										byte[] buf = new byte[1024];
										while (true) {
											int len = fileInputStream
													.read(buf);
											if (len == -1) {
												break; // 读取完毕
											}
											baos.write(buf, 0, len);
										}
									}
									byte[] data = baos.toByteArray();
									// Decoded with the platform default charset, matching
									// getBytes() in inputInCache, so text written and read on the
									// same device comes back unchanged.
									returnString = new String(data);// 将字节数组解码为字符串
								} catch (Exception e) {
								} finally {
									if (fileInputStream != null) {
										try {
											baos.close();
											fileInputStream.close();
										} catch (IOException e) {
										}
									}
								}
							}
						}
					}
				} catch (IOException e) {
					TALogger.e(this, "处理Bitmap" + e);
				} catch (IllegalStateException e) {
					TALogger.e(this, "处理Bitmap" + e);
				}
			}

		}

		return returnString;
	}

	/**
	 * 通过网络填入到缓存中
	 * */
	private String inputInCache(OutputStream outputStream, String url) {
		String returnWebString = "";
		try {
			// Called without parameters, so the request carries an empty body.
			returnWebString = PostHttpRequest.sendHttpProperty(url);
			if(!returnWebString.equalsIgnoreCase("")){
				outputStream.write(returnWebString.getBytes());// 写入磁盘缓存
			} 
		} catch (Exception e) {
			returnWebString = "";
		} finally {
			// 提交或放弃之前关闭输出流
			try {
				outputStream.close();
			} catch (IOException e) {
				returnWebString = "";
			}
		}
		return returnWebString;
	}

	/**
	 * onPreLoadString gets the cached text, or a first download on a miss, and onSucessLoadString
	 * then gets a forced refresh. Nothing happens when the callback is null. The cache is closed
	 * afterwards, so later saveCache calls on this instance return an empty string because
	 * mStringDiskCache is null.
	 */
	public void saveStringCache(String url,
			LoadDefaultInterface loadDefaultInterface) {
		if (loadDefaultInterface != null) {
			loadDefaultInterface.onPreLoadString(saveCache(url, false));
			loadDefaultInterface.onSucessLoadString(saveCache(url, true));
			closeCacheInternal();
		}
	}

	/**
	 * 删除整个硬盘缓存目录
	 */
	public void clearCacheInternal() {
		synchronized (mStringDiskCacheLock) {
			// Only an open cache is deleted and reopened; the reopen goes through
			// initStringDiskCache, whose own synchronized block reenters this lock.
			if (mStringDiskCache != null && !mStringDiskCache.isClosed()) {
				try {
					mStringDiskCache.delete();
				} catch (IOException e) {
					TALogger.e(this, "clearCacheInternal - " + e);
				}
				mStringDiskCache = null;
				mStringDiskCacheStarting = true;
				initStringDiskCache();
			}
		}
	}

	/**
	 * 刷新硬盘缓存
	 */
	public void flushCacheInternal() {
		synchronized (mStringDiskCacheLock) {
			if (mStringDiskCache != null) {
				try {
					mStringDiskCache.flush();
				} catch (IOException e) {
					TALogger.e(this, "flush - " + e);
				}
			}
		}
	}

	/**
	 * 关闭硬盘缓存
	 */
	public void closeCacheInternal() {
		synchronized (mStringDiskCacheLock) {
			if (mStringDiskCache != null) {
				try {
					if (!mStringDiskCache.isClosed()) {
						mStringDiskCache.close();
						mStringDiskCache = null;
					}
				} catch (IOException e) {
					TALogger.e(this, "closeCacheInternal - " + e);
				}
			}
		}
	}

}
