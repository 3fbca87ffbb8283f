/*
 * Base for main pages. It starts the push notification service when created and adds a bindData
 * hook between finding views and attaching listeners.
 */
package com.beldano.activity;

import android.os.Bundle;

import com.beldano.util.notification.ServiceManager;

/**
 * 主界面基类：在绑定监听前先绑定数据，并启动推送服务
 */
public class BeldanoBaseMainActivity extends BeldanoBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceManager serviceManager = new ServiceManager(this);
		serviceManager.setNotificationIcon(R.drawable.ic_launcher);
		serviceManager.startService();
	}

	/**
	 * bindData runs once views exist and before any listener can fire.
	 */
	@Override
	protected void runHooks() {
		loadView();
		bindData();
		bindListener();
		loadData();
	}

	// 绑定数据
	public void bindData() {
	}
}
