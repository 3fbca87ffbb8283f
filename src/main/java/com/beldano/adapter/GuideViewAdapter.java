/*
 * Feeds a ViewPager of headline pages from a list handed in through setNews, so setNews must run
 * before the pager asks for getCount. instantiateItem inflates one guide_item page per entry,
 * starts an image load through a shared TABitmapCacheWork when the entry has an image path, and
 * wires a click that opens a reader activity for that entry. getItemPosition answers POSITION_NONE
 * for every page, so each setNews makes the pager destroy and rebuild all pages. setPrimaryItem
 * forwards the current page to an optional OnViewChangeListener.
 */
package com.beldano.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.activity.BeldanoReadImagesActivity;
import com.beldano.activity.BeldanoReadNewActivity;
import com.beldano.activity.R;
import com.beldano.activity.view.OnViewChangeListener;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.entity.NewEntity;
import com.beldano.entity.NewsListEntity;
import com.ta.TAApplication;
import com.ta.util.TALogger;
import com.ta.util.bitmap.TABitmapCacheWork;
import com.ta.util.bitmap.TABitmapCallBackHanlder;
import com.ta.util.bitmap.TADownloadBitmapHandler;
import com.ta.util.extend.UrlParser;
import com.ta.util.extend.draw.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 引导页（头条轮播）适配器
 */
public class GuideViewAdapter extends PagerAdapter {
	private Context mContext;
	private int height = 150;

	// 按新闻id保存已创建的视图
	private HashMap<String, View> viewHashMap = new HashMap<String, View>();
	
	private static final String IMAGE_CACHE_DIR = "imagecache";
	private TABitmapCacheWork imageFetcher;

	/**
	 * 存储当前每个新闻的图片数量
	 */
	private int[] eachItemPicNum;
	/**
	 * 存储各位置的状态标记
	 */
	private boolean[] positionValue;
	
	private DisplayMetrics dm;
	private ArrayList<NewEntity> newArrayList;

	public GuideViewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The decoder's target size comes from the screen width and half of it, each passed
		// through DensityUtils.dipTopx, giving about a 2:1 frame; e.g. a 720-pixel-wide screen
		// asks for dipTopx(720) by dipTopx(360).
		TADownloadBitmapHandler downloadBitmapFetcher = new TADownloadBitmapHandler(
				mContext, DensityUtils.dipTopx(mContext, dm.widthPixels),
				DensityUtils.dipTopx(mContext, dm.widthPixels / 2));
		imageFetcher = new TABitmapCacheWork(mContext);
		imageFetcher.setProcessDataHandler(downloadBitmapFetcher);
		imageFetcher.setFileCache(TAApplication.getApplication().getFileCache());
		
	}

	@Override
	public int getCount() {
		return newArrayList.size();
	}

	/**
	 * 删除对象
	 * */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		// The object given back here is the page's root view from instantiateItem, so it can be
		// removed from the pager directly; the viewHashMap entry for it stays.
		TALogger.d("ReadNewAdapter", "删除-----------" + position);
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		// The pager can call this again for a position that is already current, so the listener
		// may see the same position more than once.
		if (onViewChangeListener != null) {
			onViewChangeListener.OnViewChange(position, container);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TALogger.d("ReadNewAdapter", "初始化-----------" + position);
		View baseView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.guide_item, null);
		((ViewPager) container).addView(baseView, 0);
		// Keyed by entry id, so two entries with the same id leave only the later page in the map.
		viewHashMap.put(newArrayList.get(position).getId(), baseView);
		TALogger.d("ReadNewAdapter", position
				+ "..................联网请求.............");
		final NewEntity newEntity = newArrayList.get(position);
		
		// 获取对象
		RelativeLayout guideRelativeLayout = (RelativeLayout) baseView
			.findViewById(R.id.guide_rel);
		TextView guideTitleTextView = (TextView) baseView
		.findViewById(R.id.guide_title);
		ImageView guideImageView = (ImageView) baseView
			.findViewById(R.id.guide_image);
		
		// When this path is empty no load is started, and the image view keeps whatever the
		// guide_item layout gives it.
		String urlString = newEntity.getPageviewString().trim();
		
		// 设置连接
		if (urlString != null && !urlString.equalsIgnoreCase("")) {
			urlString = UrlParser.urlParse(BeldanoMainConfig.imageServerName,
					urlString);
			// A fresh handler is installed on the shared fetcher right before each load, so every
			// page shows beldano_guide_default while its image loads.
			TABitmapCallBackHanlder callBackHandler = new TABitmapCallBackHanlder();
			callBackHandler.setLoadingImage(mContext, R.drawable.beldano_guide_default);
			imageFetcher.setCallBackHandler(callBackHandler);
			// 进行异步操作
			imageFetcher.loadFormCache(urlString, guideImageView);
		}
		guideTitleTextView.setText(newEntity.getTitle());
		// The whole page is clickable, and the click uses the newEntity captured for this
		// position, not whichever page is current.
		guideRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewsListEntity newsListEntity = new NewsListEntity();
				Intent intent = new Intent(mContext,
						BeldanoReadNewActivity.class);
				// A modelid of "3" (after trim, compared case-insensitively) opens
				// BeldanoReadImagesActivity; any other value opens BeldanoReadNewActivity.
				if (newEntity.getModelid().trim().equalsIgnoreCase("3")) {
					intent = new Intent(mContext,
							BeldanoReadImagesActivity.class);
				} else {
					intent = new Intent(mContext,
							BeldanoReadNewActivity.class);
				}
				Bundle bundle = new Bundle();
				// The receiver gets the whole list and the tapped entry, both as Serializable
				// extras inside one Bundle stored under "bundle".
				newsListEntity.setNewsArrayList(newArrayList);
				bundle.putSerializable("newsListEntity", newsListEntity);
				bundle.putSerializable("newEntity", newEntity);
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}
		});
		return baseView;
	}

	private OnViewChangeListener onViewChangeListener;

	@Override
	public void startUpdate(ViewGroup container) {
		TALogger.d("ReadNewAdapter", "更新视图");
		super.startUpdate(container);
	}

	/**
	 * 设置新闻列表并重置各项状态
	 */
	public void setNews(ArrayList<NewEntity> newsList) {
		this.newArrayList= newsList;
		// The flag and picture-count arrays are resized to the new list and reset to false and 0,
		// so their indices line up with pager positions.
		positionValue = new boolean[newArrayList.size()];
		eachItemPicNum = new int[newArrayList.size()];
		for (int i = 0; i < positionValue.length; i++) {
			positionValue[i] = false;
			eachItemPicNum[i] = 0;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting that no page keeps its position makes the pager drop every existing page after
		// notifyDataSetChanged and recreate each from the new list.
		return POSITION_NONE;
	}

	public void setOnViewChangeListener(
			OnViewChangeListener onViewChangeListener) {
		this.onViewChangeListener = onViewChangeListener;
	}
}
