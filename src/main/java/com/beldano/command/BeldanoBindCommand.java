/*
 * Runs as a framework command that reports success right away with an empty string payload; it
 * reads the request tag as an Activity but sends nothing derived from it.
 */
package com.beldano.command;

import android.app.Activity;

import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;
import com.ta.util.db.entity.TAArrayList;

import org.apache.http.message.BasicNameValuePair;

public class BeldanoBindCommand extends TACommand {



	@Override
	protected void executeCommand() {
		TARequest tempRequest = getRequest();
		Activity activity = (Activity) tempRequest.getTag();

		TAArrayList mParamList = new TAArrayList();
		mParamList.add(new BasicNameValuePair("a", "cat"));
		mParamList.add(new BasicNameValuePair("c", "phone"));

		sendSuccessMessage("");

	}
}
