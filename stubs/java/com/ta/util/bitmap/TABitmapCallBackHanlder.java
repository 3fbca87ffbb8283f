/** Stand-in for the ThinkAndroid framework's TABitmapCallBackHanlder (not served by any registry): shows a placeholder while loading and the image when it arrives. */
package com.ta.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class TABitmapCallBackHanlder {
	private int loadingResId;
	// Set by TABitmapCacheWork right before onSuccess: the size to decode to
	private TADownloadBitmapHandler decoder;

	/** Called on the main thread with the loaded bytes; shows them when imageView is not null. */
	public void onSuccess(ImageView imageView, Object data, byte[] buffer) {
		if (imageView == null || buffer == null) {
			return;
		}
		Bitmap bitmap = decoder != null ? decoder.decode(buffer)
				: TADownloadBitmapHandler.decode(buffer, 0, 0);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	/** Remembers the drawable shown while an image loads (the context is not needed for that). */
	public void setLoadingImage(Context context, int resId) {
		this.loadingResId = resId;
	}

	void showLoadingImage(ImageView imageView) {
		if (loadingResId != 0) {
			imageView.setImageResource(loadingResId);
		}
	}

	void setDecoder(TADownloadBitmapHandler decoder) {
		this.decoder = decoder;
	}
}
