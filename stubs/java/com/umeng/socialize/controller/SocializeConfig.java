/** Stand-in for the Umeng share SDK's configuration (not served by any registry): keeps the sign-in handler and WeChat settings it is given. */
package com.umeng.socialize.controller;

import android.content.Context;

public class SocializeConfig {

	private UMSsoHandler sinaSsoHandler;
	private boolean wxSupported;
	private UMWXHandler wxHandler;

	public void setSinaSsoHandler(UMSsoHandler handler) {
		sinaSsoHandler = handler;
	}

	public UMSsoHandler getSinaSsoHandler() {
		return sinaSsoHandler;
	}

	public void supportWXPlatform(Context context) {
		wxSupported = true;
	}

	public void supportWXPlatform(Context context, UMWXHandler handler) {
		wxSupported = true;
		wxHandler = handler;
	}
}
