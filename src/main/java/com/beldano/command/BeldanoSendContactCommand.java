/*
 * Submits a feedback message. The contact and content text from the request's ContactUsEntity are
 * trimmed and sent with the phone module's feedback_index parameters. The reply's msg is passed
 * back as success, and the load_fail string is sent otherwise.
 */
package com.beldano.command;

import android.content.Context;

import com.beldano.activity.R;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.entity.ContactUsEntity;
import com.beldano.util.PostHttpRequest;
import com.beldano.util.UrlParser;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;
import com.ta.util.TALogger;
import com.ta.util.db.entity.TAArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BeldanoSendContactCommand extends TACommand {
	private Boolean isSuccessBoolean = false;
	@Override
	protected void executeCommand() {

		TARequest request = getRequest();        
		Context context = (Context) request.getTag();

		TAArrayList params = new TAArrayList();
		
		// The request data must be a ContactUsEntity with non-null mail and content, since both
		// are trimmed below.
		ContactUsEntity contactUsEntity = (ContactUsEntity) request.getData();
		
		params.add(new BasicNameValuePair("m", "phone"));
		params.add(new BasicNameValuePair("siteid", BeldanoMainConfig.siteID));
		params.add(new BasicNameValuePair("c", "feedback_index"));
		params.add(new BasicNameValuePair("phoneoremail", contactUsEntity.getMail().trim()));
		params.add(new BasicNameValuePair("description", contactUsEntity.getContent().trim()));
		
		String urlString = UrlParser.urlParse(params);
		String resultString = PostHttpRequest.sendHttpProperty(urlString);

		TALogger.d(this, urlString);
		TALogger.d(this, resultString);
		String strMessage = "";
		try {
			JSONObject jsonObject = new JSONObject(resultString);
			strMessage = jsonObject.getString("msg");
			// The ret value is not compared to anything, so any reply that has both msg and ret
			// counts as success, even with a non-zero ret.
			jsonObject.getInt("ret");
			isSuccessBoolean = true;
			
		} catch (Exception ex) {
			isSuccessBoolean = false;
		} finally {
			if (isSuccessBoolean) {
				sendSuccessMessage(strMessage);
			} else {
				sendFailureMessage(context.getString(R.string.load_fail));
			}
		}
	}
}
