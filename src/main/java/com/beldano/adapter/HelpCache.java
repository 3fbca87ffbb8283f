/*
 * Holds one help row's view, finds its helptitle TextView on first request and keeps it for later
 * calls.
 */
package com.beldano.adapter;

import android.view.View;
import android.widget.TextView;

import com.beldano.activity.R;

/**
 * 帮助与关于缓存器
 */
public class HelpCache {

	private View baseView;
	private TextView helpTitle;

	/**
	 * 初始化
	 */
	public HelpCache(View view) {
		baseView = view;
	}

	/**
	 * 帮助标题
	 * @return TextView
	 */
	public TextView getHelpTitle() {
		if (helpTitle == null) {
			helpTitle = (TextView) baseView.findViewById(R.id.helptitle);
		}
		return helpTitle;
	}
}
