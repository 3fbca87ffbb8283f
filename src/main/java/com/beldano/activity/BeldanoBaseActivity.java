/*
 * Base page that runs three hooks in a fixed order, once, after the subclass's onCreate has
 * finished: find views, attach listeners, load data. Subclasses override only the hooks they need.
 * The class also offers shortcuts for running registered commands, showing short toasts and
 * closing every page.
 */
package com.beldano.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ta.TAApplication;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;

/**
 * 页面基类：子类onCreate之后依次执行一次loadView、bindListener、loadData
 */
public class BeldanoBaseActivity extends Activity {
	/**
	 * Set before the hooks run, so they run at most once for this instance even if onPostCreate is
	 * called again.
	 */
	private boolean isHooksRun = false;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (!isHooksRun) {
			isHooksRun = true;
			runHooks();
		}
	}

	/**
	 * Listeners and data loading use views found in loadView, so it must come first. Subclasses
	 * may override this to insert steps.
	 */
	protected void runHooks() {
		loadView();
		bindListener();
		loadData();
	}

	// 查找视图
	public void loadView() {
	}

	// 绑定监听事件
	public void bindListener() {
	}

	// 加载数据
	public void loadData() {
	}

	public TAApplication getTAApplication() {
		return (TAApplication) getApplication();
	}

	/**
	 * 执行以字符串资源为键注册的命令
	 */
	public void doCommand(int resId, TARequest request, TAIResponseListener listener) {
		// Turns the resource id into the string key under which BeldanoApplication registered the
		// command.
		getTAApplication().doCommand(getString(resId), request, listener, false, false);
	}

	public void makeDialog(String message) {
		// Despite the name, it shows a short toast rather than a dialog.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void makeDialog(int resId) {
		makeDialog(getString(resId));
	}

	// 关闭所有页面
	public void exitApp() {
		getTAApplication().exitApp();
	}

	protected void exitSystem() {
		exitApp();
	}
}
