/** Stand-in for the ThinkAndroid framework's TABitmapCacheWork (not served by any registry): loads image bytes from the file cache or the network and hands them to a callback. */
package com.ta.util.bitmap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ta.util.cache.TAFileCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TABitmapCacheWork {
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);

	private TADownloadBitmapHandler processDataHandler;
	private TAFileCache fileCache;
	private TABitmapCallBackHanlder callBackHandler;

	/** The context is not needed: the file cache and handlers are set separately. */
	public TABitmapCacheWork(Context context) {
	}

	public void setProcessDataHandler(TADownloadBitmapHandler processDataHandler) {
		this.processDataHandler = processDataHandler;
	}

	public void setFileCache(TAFileCache fileCache) {
		this.fileCache = fileCache;
	}

	public void setCallBackHandler(TABitmapCallBackHanlder callBackHandler) {
		this.callBackHandler = callBackHandler;
	}

	/**
	 * Loads the bytes for the url data and hands them to the callback handler set at this call,
	 * on the main thread. imageView may be null; a view re-tagged with another url meanwhile is
	 * skipped.
	 */
	public void loadFormCache(final Object data, final ImageView imageView) {
		if (data == null) {
			return;
		}
		final TABitmapCallBackHanlder handler = callBackHandler != null ? callBackHandler
				: new TABitmapCallBackHanlder();
		final TADownloadBitmapHandler processor = processDataHandler;
		final TAFileCache cache = fileCache;
		final String key = data.toString();
		if (imageView != null) {
			handler.showLoadingImage(imageView);
			imageView.setTag(key);
		}
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = cache != null ? cache.get(key) : null;
				if (bytes == null && processor != null) {
					bytes = processor.processData(data);
					if (bytes != null && cache != null) {
						cache.put(key, bytes);
					}
				}
				if (bytes == null) {
					return;
				}
				final byte[] buffer = bytes;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (imageView != null && !key.equals(imageView.getTag())) {
							return;
						}
						handler.setDecoder(processor);
						handler.onSuccess(imageView, data, buffer);
					}
				});
			}
		});
	}
}
