/*
 * Pager adapter that shows one image per page for a picture article. A single bitmap cache worker
 * serves every page; the constructor sets it to decode at screen size, to use the application's
 * file cache and to show a placeholder drawable. Each page inflates its own view, combines the
 * image address with the image server name, and starts the load. The pager's destroy call removes
 * that page's view from the container.
 */
package com.beldano.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldano.activity.R;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.entity.ImageEntity;
import com.ta.TAApplication;
import com.ta.util.bitmap.TABitmapCacheWork;
import com.ta.util.bitmap.TABitmapCallBackHanlder;
import com.ta.util.bitmap.TADownloadBitmapHandler;
import com.ta.util.extend.UrlParser;

import java.util.ArrayList;

/**
 * 图片新闻浏览适配器，每页一张图片
 */
public class ReadImageAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<ImageEntity> imageArrayList;
	private TABitmapCacheWork imageFetcher;

	public ReadImageAdapter(Context context, ArrayList<ImageEntity> imageArrayList) {
		this.mContext = context;
		this.imageArrayList = imageArrayList;
		// The screen size in pixels is the decode target for every page.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		imageFetcher = new TABitmapCacheWork(context);
		imageFetcher.setProcessDataHandler(new TADownloadBitmapHandler(context, width, height));
		imageFetcher.setFileCache(TAApplication.getApplication().getFileCache());
		TABitmapCallBackHanlder callBackHandler = new TABitmapCallBackHanlder();
		callBackHandler.setLoadingImage(context, R.drawable.beldano_read_default);
		imageFetcher.setCallBackHandler(callBackHandler);
	}

	@Override
	public int getCount() {
		return imageArrayList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View baseView = LayoutInflater.from(mContext).inflate(R.layout.read_images_item, container, false);
		ImageView imageView = (ImageView) baseView.findViewById(R.id.read_image);
		// The stored url is trimmed and combined with BeldanoMainConfig.imageServerName before
		// loading.
		String urlString = UrlParser.urlParse(BeldanoMainConfig.imageServerName, imageArrayList.get(position).getUrl().trim());
		imageFetcher.loadFormCache(urlString, imageView);
		// The view must be added to the container and returned, because isViewFromObject matches
		// pages by identity.
		container.addView(baseView);
		return baseView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the view that instantiateItem returned for this page.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
