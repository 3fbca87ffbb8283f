/** Stand-in for the Umeng share service (not served by any registry): shares through the system share chooser instead of Umeng's servers. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage image) {
		shareMedia = image;
	}

	/** Opens the system share chooser with the content text and, if set, the image as a PNG file. */
	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		if (shareMedia != null) {
			File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
			File file = new File(dir, "umeng_share_image.png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				shareMedia.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				send.setType("image/png");
			} catch (Exception e) {
				Log.w("UMSocialService", "Image not shared: " + e);
			}
		}
		activity.startActivity(Intent.createChooser(send, null));
	}
}
