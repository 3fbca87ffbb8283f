/** Stand-in for the Umeng update agent (not served by any registry): there is no update server, so it keeps its flags and checks nothing. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/**
	 * Kept but never read in this stub; Umeng's agent applies these settings when it checks for an
	 * update.
	 */
	private static boolean sUpdateOnlyWifi = true;
	private static boolean sUpdateAutoPopup = true;

	private UmengUpdateAgent() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		sUpdateAutoPopup = autoPopup;
	}

	/** No update server to ask: does nothing. */
	public static void forceUpdate(Context context) {
		// Nothing to check against
	}
}
