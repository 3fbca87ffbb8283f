/** Stand-in for the Umeng share SDK's sign-in handler (not served by any registry): there is no sign-in service, so callbacks do nothing. */
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {

	/** No sign-in service: does nothing. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// Nothing to complete
	}
}
