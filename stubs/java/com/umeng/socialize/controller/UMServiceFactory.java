/** Stand-in for the Umeng share SDK's factory (not served by any registry): hands out the local share service and WeChat handler. */
package com.umeng.socialize.controller;

import android.content.Context;

public class UMServiceFactory {

	private UMServiceFactory() {
	}

	/** A new service each call. */
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}

	public static UMWXHandler getUMWXHandler(Context context) {
		return new UMWXHandler(context);
	}
}
