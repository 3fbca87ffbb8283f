package com.beldano.util.app;

/**
 * 下载返回的监听
 * 
 */
public abstract class DownloadReturnListener {
	// 刷新接口
	public abstract void downRefreshLoadReturn(String urlString, int length);

	// 失败接口
	public abstract void downFailLoadReturn(String urlString);

	// 成功接口
	public abstract void downSuccessLoadReturn(String urlString);
}
