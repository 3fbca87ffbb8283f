/*
 * Shows one image whose address arrives in the intent extra "image". It is loaded through a bitmap
 * cache worker that decodes at screen size, uses the application's file cache and shows a
 * placeholder drawable while loading.
 */
package com.beldano.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.ta.util.bitmap.TABitmapCacheWork;
import com.ta.util.bitmap.TABitmapCallBackHanlder;
import com.ta.util.bitmap.TADownloadBitmapHandler;

/**
 * 显示文章中点击的图片（extra "image"为图片地址）
 */
public class TouchImageViewActivity extends BeldanoBaseActivity {
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touch_image);
	}

	@Override
	public void loadView() {
		super.loadView();
		imageView = (ImageView) findViewById(R.id.imageview);
	}

	@Override
	public void loadData() {
		super.loadData();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		TABitmapCacheWork imageFetcher = new TABitmapCacheWork(this);
		// The decode target is the screen size in pixels, for example 1080 by 1920 on such a
		// display.
		imageFetcher.setProcessDataHandler(new TADownloadBitmapHandler(this, dm.widthPixels, dm.heightPixels));
		// Uses the application's file cache rather than a cache of its own.
		imageFetcher.setFileCache(getTAApplication().getFileCache());
		TABitmapCallBackHanlder callBackHandler = new TABitmapCallBackHanlder();
		callBackHandler.setLoadingImage(this, R.drawable.beldano_read_default);
		imageFetcher.setCallBackHandler(callBackHandler);
		// If the extra is missing, the address passed here is null.
		imageFetcher.loadFormCache(getIntent().getStringExtra("image"), imageView);
	}
}
