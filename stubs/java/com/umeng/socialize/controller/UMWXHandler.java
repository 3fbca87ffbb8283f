/** Stand-in for the Umeng share SDK's WeChat handler (not served by any registry): keeps the WeChat settings; sharing goes through the system chooser. */
package com.umeng.socialize.controller;

import android.content.Context;

public class UMWXHandler {

	public static String WX_APPID;
	public static String CONTENT_URL;
	public static String WX_CONTENT_TITLE;
	public static String WXCIRCLE_CONTENT_TITLE;

	private final Context context;
	private boolean toCircle;

	UMWXHandler(Context context) {
		this.context = context;
	}

	/** Whether to share to the WeChat moments ("circle"). */
	public UMWXHandler setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
		return this;
	}
}
