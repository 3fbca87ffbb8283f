/** Stand-in for the ThinkAndroid framework's TAIResponseListener (not served by any registry): callbacks of a command run. */
package com.ta.mvc.common;

public interface TAIResponseListener {
	void onStart();

	void onSuccess(TAResponse response);

	void onRuning(TAResponse response);

	void onFinish();

	void onFailure(TAResponse response);
}
