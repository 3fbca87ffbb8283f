/** Stand-in for the ThinkAndroid framework's TANetworkStateReceiver (not served by any registry): tells whether a network is connected. */
package com.ta.util.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ta.TAApplication;

public class TANetworkStateReceiver {

	/** True when the application's active network is connected. */
	public static boolean isNetworkAvailable() {
		TAApplication application = TAApplication.getApplication();
		if (application == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) application
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
