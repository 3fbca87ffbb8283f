/*
 * Loads the site's home data. It builds a query from the configured site id and the wap module,
 * and gets the reply text through a StringCache keyed by that URL. It then parses the JSON into a
 * category list plus the site name, id and logo. The request and its Context tag come from the
 * framework. The outcome is reported once, from the finally block, as either a SiteMainEntity
 * success or the load_fail string.
 */
package com.beldano.command;

import android.content.Context;

import com.beldano.activity.R;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.entity.BeldanoCategoryEntity;
import com.beldano.entity.SiteInfoEntity;
import com.beldano.entity.SiteMainEntity;
import com.beldano.util.StringCache;
import com.beldano.util.UrlParser;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;
import com.ta.util.db.entity.TAArrayList;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BeldanoMainCommand extends TACommand {
	/**
	 * Starts false and turns true only when ret is 0. Any exception while parsing sets it back to
	 * false, so the finally block then sends failure.
	 */
	private Boolean isSuccessBoolean = false;

	@Override
	protected void executeCommand() {

		TARequest request = getRequest();        
		// The request tag must be a Context; it is used both for the cache and for the failure
		// text.
		Context context = (Context) request.getTag();

		// 取得请求内容
		TAArrayList params = new TAArrayList();
		params.add(new BasicNameValuePair("siteid", BeldanoMainConfig.siteID));
		params.add(new BasicNameValuePair("m", "wap"));
		StringCache cache = new StringCache(context, "txt");
		String urlString = UrlParser.urlParse(params);

		// 发送请求
		String resultString = cache.saveCache(urlString, true).trim();

		SiteInfoEntity siteInfoEntity = new SiteInfoEntity();
		SiteMainEntity siteMainEntity = new SiteMainEntity();
		ArrayList<BeldanoCategoryEntity> beldanoCategoryEntities = new ArrayList<BeldanoCategoryEntity>();

		String strReturn = resultString;
		resultString = resultString.trim();
		try {
			JSONObject jsonObject = new JSONObject(resultString);
			// The value is discarded, but getString throws when msg is absent, so such a reply
			// ends in failure.
			jsonObject.getString("msg");
			int ret = jsonObject.getInt("ret");
			if (ret == 0) {
				isSuccessBoolean = true;

				//取得类别对象和站点对象
				JSONObject mainsObject = jsonObject.getJSONObject("data");
				if (mainsObject != null) {
					JSONArray cateArray = mainsObject.getJSONArray("info");
					for (int i=0; i<cateArray.length(); i++) {
						// optJSONObject yields null for an entry that is not an object. The
						// getString call below then throws and the whole load fails, so no partial
						// category list is ever sent.
						JSONObject cateObject = cateArray.optJSONObject(i);
						BeldanoCategoryEntity beldanoCategoryEntity = new BeldanoCategoryEntity();
						String categoryID = cateObject.getString("typeid");
						String categoryName = cateObject.getString("name");
						beldanoCategoryEntity.setId(categoryID);
						beldanoCategoryEntity.setCategoryName(categoryName);
						beldanoCategoryEntities.add(beldanoCategoryEntity);
					}

					JSONObject siteinfoObject = mainsObject.getJSONObject("siteinfo");
					String siteName = siteinfoObject.getString("name");
					String siteID = siteinfoObject.getString("siteid");
					String siteLogo = siteinfoObject.getString("logo");
					siteInfoEntity.setSiteID(siteID);
					siteInfoEntity.setSiteName(siteName);
					siteInfoEntity.setSiteLogo(siteLogo);
				}
			}
		} catch (Exception ex) {
			isSuccessBoolean = false;
		} finally {
			if (isSuccessBoolean) {
				if (strReturn.equalsIgnoreCase("")) {
					sendFailureMessage(context.getString(R.string.load_fail));
				} else {
					siteMainEntity.setSiteInfoEntity(siteInfoEntity);
					siteMainEntity.setCategoryArrayList(beldanoCategoryEntities);
					siteMainEntity.setSiteInfoEntity(siteInfoEntity);
					sendSuccessMessage(siteMainEntity);
				}					
			} else {
				sendFailureMessage(context.getString(R.string.load_fail));
			}
		}  
	}
}
