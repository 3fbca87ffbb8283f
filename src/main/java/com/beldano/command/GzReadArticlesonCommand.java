/*
 * Loads the text at the request's URL string through StringCache, with the request tag as the
 * Context, and forwards that text as the success payload.
 */
package com.beldano.command;

import android.content.Context;

import com.beldano.util.StringCache;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

public class GzReadArticlesonCommand extends TACommand{
	private Context context;
	@Override
	protected void executeCommand() {
		TARequest tempRequest = getRequest();
		context = (Context) tempRequest.getTag();
		String urlAddress = (String) tempRequest.getData();
		StringCache strCache = new StringCache(context, "txt");
		strCache.saveStringCache(urlAddress, new StringCache.LoadDefaultInterface() {
			@Override
			public void onSucessLoadString(String string) {
				// Null or empty text is reported as a failure with a null payload.
				if (string != null && !string.equalsIgnoreCase("")) {
					// success
					sendSuccessMessage(string);

				} else {
					// fail
					sendFailureMessage(null);
				}
			}

			@Override
			public void onPreLoadString(String defaultValue) {
				defaultValue.equalsIgnoreCase("");
			}
		});
	}
	

}
