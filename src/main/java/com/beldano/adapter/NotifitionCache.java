/*
 * Holds the views of one notification row. It keeps the row's root view, and each getter finds its
 * child view by id on the first call, then returns the stored reference. NotifitionAdapter creates
 * one holder per inflated row and keeps it in the row's tag, so recycled rows skip the lookups.
 */
package com.beldano.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.activity.R;

/**
 * 新闻列表缓存的实体类
 */
public class NotifitionCache {
	/**
	 * Root of the inflated row; every lookup searches under it, so it has to be the view inflated
	 * from the row layout.
	 */
	private View baseView;
	/**
	 *摘要
	 */
	private TextView newsDiscriptTextView;
	/**
	 *题目
	 */
	private TextView newsTitleTextView;
	/**
	 *来源
	 */
	private TextView newsSourceTextView;
	/**
	 *时间
	 */
	private TextView newsTimeTextView;
	/**
	 *作者
	 */
	private TextView newsAuthorTextView;
	/**
	 *标签作者者
	 */
	private TextView newsAuthorLabelTextView;
	/**
	 *新闻条目布局
	 */
	private LinearLayout newsLinearLayout;

	/**
	 * 构造方法
	 * @param baseView baseView
	 */
	public NotifitionCache(View baseView) {
		this.baseView = baseView;
	}


	/**
	 * 获得新闻摘要
	 * @return 新闻摘要
	 */
	public TextView getNewsDiscriptTextView() {
		// The first call searches the row and later calls return the stored view. If the id is not
		// in the layout, the field stays null and each call searches again.
		if (newsDiscriptTextView == null) {
			newsDiscriptTextView = (TextView) baseView
					.findViewById(R.id.news_discript);
		}
		return newsDiscriptTextView;
	}

	/**
	 * 获得新闻标题
	 * @return	 新闻标题
	 */
	public TextView getNewsTitleTextView() {
		if (newsTitleTextView == null) {
			newsTitleTextView = (TextView) baseView
					.findViewById(R.id.news_title);
		}
		return newsTitleTextView;
	}

	public TextView getNewsSourceTextView() {
		if (newsSourceTextView == null) {
			newsSourceTextView = (TextView) baseView
					.findViewById(R.id.news_source);
		}
		return newsSourceTextView;
	}

	public TextView getNewsTimeTextView() {
		if (newsTimeTextView == null) {
			newsTimeTextView = (TextView) baseView
					.findViewById(R.id.news_time);
		}
		return newsTimeTextView;
	}
	public TextView getNewsAuthorLabelTextView() {
		if (newsAuthorLabelTextView == null) {
			newsAuthorLabelTextView = (TextView) baseView
					.findViewById(R.id.news_author_lable);
		}
		return newsAuthorLabelTextView;
	}


	public TextView getNewsAuthorTextView() {
		if (newsAuthorTextView == null) {
			newsAuthorTextView = (TextView) baseView
					.findViewById(R.id.news_author);
		}
		return newsAuthorTextView;
	}

	public LinearLayout getNewsLinearLayout(){
		if(newsLinearLayout == null){
			newsLinearLayout = (LinearLayout) baseView.findViewById(R.id.news_lin);
		}
		return newsLinearLayout;
	}
}
