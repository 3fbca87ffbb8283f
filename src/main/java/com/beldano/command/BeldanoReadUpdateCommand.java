/*
 * Asks the server for the latest app release. It sends the phone module's update_index init
 * request with the configured site id and type id 1, logs the URL and the reply, and reads the
 * first data entry into an AppInfoEntity. A ret of 0 sends that entity as success. Any other ret,
 * or a failure before ret is read, sends the app_isnew string.
 */
package com.beldano.command;

import android.content.Context;

import com.beldano.activity.R;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.entity.AppInfoEntity;
import com.beldano.util.PostHttpRequest;
import com.beldano.util.UrlParser;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;
import com.ta.util.TALogger;
import com.ta.util.db.entity.TAArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BeldanoReadUpdateCommand extends TACommand {
	private Context context;
	@Override
	protected void executeCommand() {

		TARequest request = getRequest();        
		Context context = (Context) request.getTag();

		// 取得请求内容
		TAArrayList params = new TAArrayList();
		params.add(new BasicNameValuePair("m", "phone"));
		params.add(new BasicNameValuePair("siteid", BeldanoMainConfig.siteID));
		params.add(new BasicNameValuePair("c", "update_index"));
		params.add(new BasicNameValuePair("a", "init"));
		params.add(new BasicNameValuePair("typeid", "1"));

		String urlString = UrlParser.urlParse(params);
		String resultString = PostHttpRequest.sendHttpProperty(urlString);

		TALogger.d(this, urlString);
		TALogger.d(this, resultString);
		AppInfoEntity appInfoEntity = new AppInfoEntity();
		// Defaults to 1 so that a reply that cannot be parsed, or that lacks ret, takes the
		// app_isnew branch.
		int ret = 1;
		try {
			JSONObject jsonObject = new JSONObject(resultString);
			ret = jsonObject.getInt("ret");
			if (ret == 0) {
				JSONArray dataArray = jsonObject.getJSONArray("data");

				// Only the first entry is used; an empty array gives null here, and the getString
				// that follows throws.
				JSONObject temObject = dataArray.optJSONObject(0);
				
				String app_url = temObject.getString("app_url");
				String description = temObject.getString("app_discript");
				String appname = temObject.getString("app_name");
				String versionCode = temObject.getString("app_versioncode");
				String versionName = temObject.getString("app_version");

				appInfoEntity.setAppUrl(app_url);
				appInfoEntity.setAppname(appname);
				appInfoEntity.setDescription(description);
				appInfoEntity.setVersionName(versionName);
				// An empty version code is left unset; a non-numeric one makes Integer.valueOf
				// throw.
				if (!versionCode.equalsIgnoreCase("")) {
					appInfoEntity.setVersionCode(Integer.valueOf(versionCode));
				} 
			}
		} catch (Exception ex) {
			// ret may already be 0 when this runs, in which case the success message carries null.
			appInfoEntity = null;
		} finally {
			if (ret == 0) {
				sendSuccessMessage(appInfoEntity);
			} else {
				sendFailureMessage(context.getString(R.string.app_isnew));
			}
		}  
	}
}
