/*
 * Holds one news_item row and finds each child view by id only on its first request, keeping the
 * result for later calls; NewAdapter stores one in each row's tag, so recycled rows skip repeated
 * lookups. The getters form a text-item group (news_lin and its fields) and a picture-item group
 * (img_lin, img_title, img_imageview), matching the two ways NewAdapter binds a row.
 */
package com.beldano.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.activity.R;

/**
 * 新闻视图缓存
 */
public class NewsCache {
	/**
	 * Root of the inflated row; every lookup searches below it, so it must be the row this cache
	 * is tagged on.
	 */
	private View baseView;
	
	private LinearLayout newsLinearLayout;
	private TextView newsDiscriptTextView;
	private TextView newsTitleTextView;
	private TextView newsSourceTextView;
	private TextView newsTimeTextView;
	private TextView newsAuthorTextView;
	private TextView newsAuthorLabelTextView;
	private ImageView newsImageView;
	
	private LinearLayout imgLinearLayout;
	private TextView imgTitleTextView;
	private ImageView imgImageView;
	
	/**
	 * 初始化
	 * */
	public NewsCache(View view) {
		this.baseView = view;
	}

	/**
	 * 新闻简介
	 * @return TextView
	 */
	public TextView getNewsDiscriptTextView() {
		// If the id is missing, findViewById gives null, and since null means not yet found, the
		// lookup runs again on the next call.
		if (newsDiscriptTextView == null) {
			newsDiscriptTextView = (TextView) baseView
					.findViewById(R.id.news_discript);
		}
		return newsDiscriptTextView;
	}

	/**
	 * 新闻标题
	 * @return TextView
	 */
	public TextView getNewsTitleTextView() {
		if (newsTitleTextView == null) {
			newsTitleTextView = (TextView) baseView.findViewById(R.id.news_title);
		}
		return newsTitleTextView;
	}

	/**
	 * 新闻来源
	 * @return TextView
	 */
	public TextView getNewsSourceTextView() {
		if (newsSourceTextView == null) {
			newsSourceTextView = (TextView) baseView
					.findViewById(R.id.news_source);
		}
		return newsSourceTextView;
	}

	/**
	 * 新闻时间
	 * @return TextView
	 */
	public TextView getNewsTimeTextView() {
		if (newsTimeTextView == null) {
			newsTimeTextView = (TextView) baseView.findViewById(R.id.news_time);
		}
		return newsTimeTextView;
	}

	/**
	 * 新闻作者标签
	 * @return TextView
	 */
	public TextView getNewsAuthorLabelTextView() {
		if (newsAuthorLabelTextView == null) {
			newsAuthorLabelTextView = (TextView) baseView
					.findViewById(R.id.news_author_lable);
		}
		return newsAuthorLabelTextView;
	}

	/**
	 * 新闻作者
	 * @return TextView
	 */
	public TextView getNewsAuthorTextView() {
		if (newsAuthorTextView == null) {
			newsAuthorTextView = (TextView) baseView
					.findViewById(R.id.news_author);
		}
		return newsAuthorTextView;
	}

	/**
	 * 新闻图片
	 * @return ImageView
	 */
	public ImageView getNewsImageView() {
		if (newsImageView == null) {
			newsImageView = (ImageView) baseView.findViewById(R.id.news_image);
		}
		return newsImageView;
	}
	
	/**
	 * 普通新闻线性布局
	 * @return LinearLayout
	 */
	public LinearLayout getNewsLinearLayout() {
		if (newsLinearLayout == null) {
			// The cast expects news_lin to be a LinearLayout; any other view type throws
			// ClassCastException on the first call.
			newsLinearLayout = (LinearLayout) baseView.findViewById(R.id.news_lin);
		}
		return newsLinearLayout;
	}
	
	/**
	 * 图片线性布局
	 * @return LinearLayout
	 */
	public LinearLayout getImgLinearLayout() {
		if(imgLinearLayout == null){
			// NewAdapter switches this group and the news_lin group between VISIBLE and GONE on
			// every bind.
			imgLinearLayout = (LinearLayout)baseView.findViewById(R.id.img_lin);
		}
		return imgLinearLayout;
	}
	
	/**
	 * 图片的标题
	 * @return TextView
	 */
	public TextView getImgTitleTextView(){
		if(imgTitleTextView == null){
			imgTitleTextView = (TextView)baseView.findViewById(R.id.img_title);
		}
		return imgTitleTextView;
	}

	/**
	 * 图片新闻图片
	 * @return ImageView
	 */
	public ImageView getImgImageView() {
		if (imgImageView == null) {
			imgImageView = (ImageView) baseView.findViewById(R.id.img_imageview);
		}
		return imgImageView;
	}
	
}
