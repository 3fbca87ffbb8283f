/*
 * Callback that receives a page index and that page's view when a view switches.
 */
package com.beldano.activity.view;

import android.view.View;

/**
 * 视图切换监听
 */
public interface OnViewChangeListener {
	void OnViewChange(int viewPage, View view);
}
