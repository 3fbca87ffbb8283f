/*
 * Loads the category reply text through StringCache, keyed by the URL carried as request data, and
 * turns it into a SystemMessageEntity of BeldanoCategoryEntity items. executeCommand registers a
 * callback whose onSucessLoadString hands the text to doCommand, which parses the JSON. Once
 * parsing starts, doCommand's finally block sends a success or a failure message. The
 * isSuccessBoolean field carries the outcome of the parse steps to that final choice.
 */
package com.beldano.command;

import android.app.Activity;

import com.beldano.entity.BeldanoCategoryEntity;
import com.beldano.entity.SystemMessageEntity;
import com.beldano.util.StringCache;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;
import com.ta.util.TALogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the category JSON through StringCache and reports a SystemMessageEntity of
 * BeldanoCategoryEntity items.
 */
public class BeldanoCategoryCommand extends TACommand {
	/**
	 * Set to true once ret reads 0 and put back to false by any exception during parsing; the
	 * finally block reads it to pick the message type.
	 */
	private Boolean isSuccessBoolean = false;

	private void doCommand(String resultString, Activity activity) {
		TALogger.v(this, "doCommand");
		SystemMessageEntity<BeldanoCategoryEntity> catgorySystemMessageEntity = new SystemMessageEntity<BeldanoCategoryEntity>();
		ArrayList<BeldanoCategoryEntity> categoryEntities = new ArrayList<BeldanoCategoryEntity>();

		// Handle data
		String jsonString = resultString.trim();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String data;
			if (jsonObject != null) {
				data = jsonObject.getString("msg");
				// reply status
				int ret = jsonObject.getInt("ret");

				catgorySystemMessageEntity.setMessage(data);
				catgorySystemMessageEntity.setStatus(ret);
				// Success is flagged before data is read, so a missing data or info key later
				// still reverts it through the catch.
				if (0 == ret) {
					isSuccessBoolean = true;
					JSONObject nextObj = jsonObject.getJSONObject("data");
					if (nextObj != null) {
						JSONArray categoryArray = nextObj.getJSONArray("info");

						// Every element must be an object with typeid, name, hassubtype, url and
						// guide_url; one bad element fails the whole reply rather than being
						// skipped.
						for (int i = 0; i < categoryArray.length(); i++) {
							JSONObject categoryObject = categoryArray.optJSONObject(i);
							BeldanoCategoryEntity category = new BeldanoCategoryEntity();
							//获取对应的值
							String typeid = categoryObject.getString("typeid");//当前类别id
							String categoryName = categoryObject.getString("name");//类别名称
							int hassubtypeInt = categoryObject.getInt("hassubtype");//判断是否有子类别
							Boolean hasSunCatgory = false;
							// Any non-zero hassubtype, such as 1, means the category has
							// subcategories.
							if(0!=hassubtypeInt){
								hasSunCatgory=true;
							}
						
							
							String catUrl = categoryObject.getString("url");//当前类别项目url地址
		
							String guide_url = categoryObject.getString("guide_url");//类别导航url地址
							
							category.setCategoryName(categoryName);
							category.setId(typeid);
							category.setHasSunCatgory(hasSunCatgory);
							category.setCatUrl(catUrl);
							category.setGuideUrl(guide_url);
							categoryEntities.add(category);
						}
					}
				}
			}
		} catch (Exception e) {
			isSuccessBoolean = false;
		} finally {
			// The list is attached only on success; a failure still carries whatever msg and ret
			// were read.
			if (isSuccessBoolean) {
				catgorySystemMessageEntity.setInfoArrayList(categoryEntities);
				sendSuccessMessage(catgorySystemMessageEntity);
			} else {
				sendFailureMessage(catgorySystemMessageEntity);
			}

		}

	}

	@Override
	protected void executeCommand() {
		TARequest tempRequest = getRequest();
		final Activity activity = (Activity) tempRequest.getTag();
		String urlString = (String) tempRequest.getData();
		StringCache strCache = new StringCache(activity, "txt");
		strCache.saveStringCache(urlString, new StringCache.LoadDefaultInterface() {
			@Override
			public void onSucessLoadString(String string) {
				doCommand(string, activity);
			}

			@Override
			public void onPreLoadString(String defaultValue) {
				defaultValue.equalsIgnoreCase("");
			}
		});
	}

}
