/*
 * Backs a news list with entries kept sorted and capped at 800, plus a map from trimmed id to
 * entry that addAllItem uses to skip duplicates. Every change goes through the overridden
 * notifyDataSetChanged, which sorts, drops entries from the head of the sorted list, tells an
 * optional OnDataChangeCallBack and then refreshes the view. getNewView binds either a picture row
 * or a text row from the same news_item layout, chosen by modelid, and opens a reader activity on
 * tap. One TABitmapCacheWork serves every row, so each bind installs its own decoder and
 * placeholder before loading.
 */
package com.beldano.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.activity.BeldanoReadImagesActivity;
import com.beldano.activity.BeldanoReadNewActivity;
import com.beldano.activity.R;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.entity.NewEntity;
import com.beldano.entity.NewsListEntity;
import com.beldano.util.FileIsExistUtil;
import com.ta.TAApplication;
import com.ta.common.TAStringUtils;
import com.ta.util.TAComparator;
import com.ta.util.TALogger;
import com.ta.util.bitmap.TABitmapCacheWork;
import com.ta.util.bitmap.TABitmapCallBackHanlder;
import com.ta.util.bitmap.TADownloadBitmapHandler;
import com.ta.util.extend.TimestampUtils;
import com.ta.util.extend.UrlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class NewAdapter extends BaseAdapter {
	private static final String IMAGE_CACHE_DIR = "imagecache";
	private ArrayList<NewEntity> newArrayList;
	/**
	 * Maps trimmed id to entry; addAllItem checks it to skip duplicates, and checkRemoveList
	 * removes from it in step with the list.
	 */
	private HashMap<String, NewEntity> newHashMap;
	private int imageWidth = 100, imageHeight = 70;
	private TABitmapCacheWork imageFetcher;
	// 普通新闻缩略图的解码尺寸
	private TADownloadBitmapHandler downloadBitmapFetcher;
	private Context mContext;
	private final static int listSize = 800;
	private OnDataChangeCallBack onDataChangeCallBack;

	public NewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		downloadBitmapFetcher = new TADownloadBitmapHandler(
				mContext, imageWidth, imageHeight);
		imageFetcher = new TABitmapCacheWork(mContext);
		imageFetcher.setProcessDataHandler(downloadBitmapFetcher);
		imageFetcher.setFileCache(TAApplication.getApplication().getFileCache());
		newHashMap = new HashMap<String, NewEntity>();
		newArrayList = new ArrayList<NewEntity>();
	}

	public void addItem(Object object) {
		// Unlike addAllItem, this does not check the map: a repeated id adds a second list entry
		// and the map then points at the newer one. Anything but a NewEntity fails the cast with
		// ClassCastException.
		if (newArrayList != null) {
			newArrayList.add((NewEntity) object);
			newHashMap.put(((NewEntity) object).getId().trim(), (NewEntity) object);
			notifyDataSetChanged();
		}
	}

	public void addAllItem(ArrayList<NewEntity> list) {
		if (newArrayList != null) {
			for (int i = 0; i < list.size(); i++) {
				NewEntity newEntity = list.get(i);
				// The map is updated inside the loop, so duplicates within the same batch are
				// skipped too; e.g. ids "a", "b", " a" on an empty adapter add only the first two,
				// because ids are compared after trim.
				if (!newHashMap.containsKey(newEntity.getId().trim())) {
					newHashMap.put(newEntity.getId().trim(), newEntity);
					newArrayList.add(newEntity);
				}
			}
			// Runs once per batch even when nothing new was added, so sorting, trimming and the
			// callback still happen.
			notifyDataSetChanged();
		}
	}
	
	public void removeAllItem(){
		// List and map are cleared together, but the view is refreshed only by a later
		// notifyDataSetChanged.
		if(newArrayList!=null){
			newArrayList.clear();
			newHashMap.clear();
		
		}
	}
	
	/**
	 * 设置数据变化回调
	 * @param onDataChangeCallBack
	 */
	public void setOnDataChangeCallBack(
			OnDataChangeCallBack onDataChangeCallBack) {
		this.onDataChangeCallBack = onDataChangeCallBack;
	}
	
	/**
	 * 刷新适配器列表
	 * 限制list有效长度
	 * */
	@Override
	public void notifyDataSetChanged() {
		if (newArrayList != null) {
			// Sorting with TAComparator built from 2 and 10 comes before trimming, so
			// checkRemoveList drops whatever ends up at the head of that order.
			Comparator<NewEntity> comp = new TAComparator<NewEntity>(2, 10);
			Collections.sort(newArrayList, comp);
		}
		if (newArrayList.size() > listSize) {
			checkRemoveList();
		}
		// The callback receives the adapter's own list, after sorting and trimming.
		if (onDataChangeCallBack != null) {
			onDataChangeCallBack.dataChange(newArrayList);
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * 从列表头部移除元素，直到长度不超过listSize
	 */
	private void checkRemoveList() {
		// Each call removes index 0 from the list and its trimmed id from the map, then recurses
		// once per surplus entry; e.g. 803 entries give three removals and leave 800.
		newHashMap.remove(newArrayList.remove(0).getId().trim());
		if (newArrayList.size() > listSize) {
			checkRemoveList();
		}
		// Runs as each recursion level returns, so one trim logs the final size once per removed
		// entry.
		TALogger.d(NewAdapter.this, "---------" + newArrayList.size()
				+ "---------");
	}
	
	public interface OnDataChangeCallBack {
		public void dataChange(ArrayList<NewEntity> newsList);
	}

	@Override
	public int getCount() {
		return newArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return newArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getNewView(position, convertView, parent);
	}

	public View getNewView(int position, View convertView, ViewGroup parent) {
		View baseView = convertView;
		final NewEntity newEntity = newArrayList.get(position);
		NewsCache newsCache;
		// Rows are recycled through a NewsCache in the tag, and one layout holds both the text and
		// picture halves, so every bind sets the visibility of both halves.
		if (baseView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			baseView = inflater.inflate(R.layout.news_item, null);
			newsCache = new NewsCache(baseView);
			baseView.setTag(newsCache);
		} else {
			newsCache = (NewsCache) baseView.getTag();
		}
		// 获取对象
		LinearLayout newsLinearLayout = newsCache.getNewsLinearLayout();
		TextView newsDiscriptTextView = newsCache.getNewsDiscriptTextView();
		TextView newsTitleTextView = newsCache.getNewsTitleTextView();
		newsCache.getNewsSourceTextView();
		TextView newsTimeTextView = newsCache.getNewsTimeTextView();
		TextView newsAuthorTextView = newsCache.getNewsAuthorTextView();
		TextView newsAuthorLabelTextView = newsCache
				.getNewsAuthorLabelTextView();
		ImageView newsImageView = newsCache.getNewsImageView();
		// 图片新闻对象
		LinearLayout imgLinearLayout = newsCache.getImgLinearLayout();
		TextView imgTitleTextView = newsCache.getImgTitleTextView();
		ImageView imgImageView = newsCache.getImgImageView();
		// A modelid of "3" (trimmed, case-insensitive) marks a picture item; any other value is
		// shown as a text item.
		if (newEntity.getModelid().trim().equalsIgnoreCase("3")) {
			// 图片新闻
			newsLinearLayout.setVisibility(View.GONE);
			imgLinearLayout.setVisibility(View.VISIBLE);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			imgTitleTextView.setText(newEntity.getTitle());
			String urlString = newEntity.getPageviewString().trim();
			// Image news is decoded at full screen width by half width; normal rows set their own
			// size back.
			TADownloadBitmapHandler imageBitmapFetcher = new TADownloadBitmapHandler(
					mContext, dm.widthPixels, dm.widthPixels/2);
			imageFetcher.setProcessDataHandler(imageBitmapFetcher);
			TABitmapCallBackHanlder callBackHandler = new TABitmapCallBackHanlder();
			callBackHandler.setLoadingImage(mContext, R.drawable.beldano_guide_default);
			imageFetcher.setCallBackHandler(callBackHandler);
			// 设置连接
			if (urlString != null
					&& !urlString.equalsIgnoreCase("")) {
				// Visibility is set in both outcomes because a recycled row may still carry the
				// other state.
				imgImageView.setVisibility(View.VISIBLE);
				urlString = UrlParser.urlParse(BeldanoMainConfig.imageServerName, urlString);
				// 进行异步操作
				imageFetcher.loadFormCache(urlString, imgImageView);
			} else {
				imgImageView.setVisibility(View.GONE);
			}
			// Both branches build the same click handling: "3" opens BeldanoReadImagesActivity and
			// other values open BeldanoReadNewActivity, with the whole list and the entry passed
			// inside the Bundle under "bundle".
			imgLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NewsListEntity newsListEntity = new NewsListEntity();
					Intent intent = new Intent(mContext,
							BeldanoReadNewActivity.class);
					if (newEntity.getModelid().trim().equalsIgnoreCase("3")) {
						intent = new Intent(mContext,
								BeldanoReadImagesActivity.class);
					} else {
						intent = new Intent(mContext,
								BeldanoReadNewActivity.class);
					}
					Bundle bundle = new Bundle();
					newsListEntity.setNewsArrayList(newArrayList);
					bundle.putSerializable("newsListEntity", newsListEntity);
					bundle.putSerializable("newEntity", newEntity);
					intent.putExtra("bundle", bundle);
					mContext.startActivity(intent);
				}
			});
		} else {
			newsLinearLayout.setVisibility(View.VISIBLE);
			imgLinearLayout.setVisibility(View.GONE);
			// 普通新闻
			String urlString = newEntity.getPageviewString().trim();
			// 设置连接
			newsAuthorLabelTextView.setVisibility(View.VISIBLE);
			newsImageView.setVisibility(View.VISIBLE);
			// Puts back the 100 by 70 decoder, which a picture row bound earlier may have replaced
			// on the shared fetcher.
			imageFetcher.setProcessDataHandler(downloadBitmapFetcher);
			TABitmapCallBackHanlder callBackHandler = new TABitmapCallBackHanlder();
			callBackHandler.setLoadingImage(mContext, R.drawable.beldano_news_item_default);
			imageFetcher.setCallBackHandler(callBackHandler);
			if (urlString != null
					&& !urlString.equalsIgnoreCase("")) {
				newsImageView.setVisibility(View.VISIBLE);
				urlString = UrlParser.urlParse(BeldanoMainConfig.imageServerName, urlString);
				// 进行异步操作
				imageFetcher.loadFormCache(urlString, newsImageView);
				newsAuthorLabelTextView.setVisibility(View.GONE);
			} else {
				newsImageView.setVisibility(View.GONE);
			}
			newsTitleTextView.setText(newEntity.getTitle());
			// The time is formatted by TimestampUtils.getTimeState with the month-day pattern
			// "M月d日".
			newsTimeTextView.setText(TimestampUtils.getTimeState(
					newEntity.getTime(), "M月d日"));
			newsAuthorTextView.setText(newEntity.getAuthor());
			newsDiscriptTextView.setText(TAStringUtils
					.replaceSomeString(newEntity.getDiscription()));
			String txtUlrString = newEntity.getUrl();
			// Default colors are set first so a recycled row never keeps another item's _reded
			// colors, which are applied only when FileIsExistUtil finds a "txt" file for this
			// item's URL.
			newsTitleTextView.setTextColor(mContext.getResources().getColor(
					R.color.news_title_color));
			newsDiscriptTextView.setTextColor(mContext.getResources().getColor(
					R.color.news_discript_color));
			if (FileIsExistUtil.isExistFile(mContext, "txt", txtUlrString)) {
				newsTitleTextView.setTextColor(mContext.getResources()
						.getColor(R.color.new_title_color_reded));
				newsDiscriptTextView.setTextColor(mContext.getResources()
						.getColor(R.color.new_discript_color_reded));
			}
			newsLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NewsListEntity newsListEntity = new NewsListEntity();
					Intent intent = new Intent(mContext,
							BeldanoReadNewActivity.class);
					if (newEntity.getModelid().trim().equalsIgnoreCase("3")) {
						intent = new Intent(mContext,
								BeldanoReadImagesActivity.class);
					} else {
						intent = new Intent(mContext,
								BeldanoReadNewActivity.class);
					}
					Bundle bundle = new Bundle();
					newsListEntity.setNewsArrayList(newArrayList);
					bundle.putSerializable("newsListEntity", newsListEntity);
					bundle.putSerializable("newEntity", newEntity);
					intent.putExtra("bundle", bundle);
					mContext.startActivity(intent);
				}
			});
		}
		return baseView;
	}

}
