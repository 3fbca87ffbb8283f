/*
 * Loads an image list reply through StringCache, using the request data string, and parses the
 * picinfo array into ImageEntity items inside a SystemMessageEntity. executeCommand sets the
 * activity field, and readAndSave registers the callback that feeds doCommand. doCommand's finally
 * block then reports success or failure from isSuccessBoolean.
 */
package com.beldano.command;

import android.app.Activity;

import com.beldano.entity.ImageEntity;
import com.beldano.entity.SystemMessageEntity;
import com.beldano.util.StringCache;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于获取一个新闻中的 图片列表（包含轮播图与频道导航图）
 * 图片包含标题与大图url地址
 */
public class BeldanoGetImageCommand extends TACommand {
	private Boolean isSuccessBoolean = false;
	private Activity activity;
	private void doCommand(String resultString, Activity activity) {
		ArrayList<ImageEntity> imageArrayList = new ArrayList<ImageEntity>();
		SystemMessageEntity<ImageEntity> newsSystemMessageEntity = new SystemMessageEntity<ImageEntity>();
		// Handle data
		String jsonString = resultString.trim();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String data = jsonObject.getString("msg");
			// reply status
			int ret = jsonObject.getInt("ret");

			newsSystemMessageEntity.setMessage(data);
			newsSystemMessageEntity.setStatus(ret);
			if (0 == ret) {

				// Success is flagged before data is read, so a missing data or picinfo key later
				// still reverts it through the catch.
				isSuccessBoolean = true;
				JSONObject nextObj = jsonObject.getJSONObject("data");
				if (nextObj != null) {
					JSONArray newsArray = nextObj.getJSONArray("picinfo");
	
					for (int i = 0; i < newsArray.length() ; i++) {
						ImageEntity imageEntity = new ImageEntity();
						JSONObject imgObject = newsArray.optJSONObject(i);
						// alt becomes the image title and url the address; a missing key fails the
						// whole reply.
						String title = imgObject.getString("alt");
						String url = imgObject.getString("url");
						
						
						imageEntity.setTitle(title);
						imageEntity.setUrl(url);

						imageArrayList.add(imageEntity);
					}
				}
			}
			
		} catch (Exception e) {
			isSuccessBoolean = false;
		} finally {
			
			// The list is attached on both outcomes and holds any images parsed before an error.
			newsSystemMessageEntity.setInfoArrayList(imageArrayList);
			if (isSuccessBoolean) {
				sendSuccessMessage(newsSystemMessageEntity);
			} else {
				sendFailureMessage(newsSystemMessageEntity);
			}

		}

	}
	private void readAndSave(String string, String urlAddress) {
		StringCache strCache = new StringCache(activity, "txt");
		strCache.saveStringCache(string, new StringCache.LoadDefaultInterface() {
			@Override
			public void onSucessLoadString(String string) {
				
				doCommand(string, activity);
			}
			@Override
			public void onPreLoadString(String defaultValue) {

			}
		});
	}
	@Override
	protected void executeCommand() {
		TARequest tempRequest = getRequest();
		// Must be set before readAndSave, which builds the StringCache and callback from it.
		activity = (Activity) tempRequest.getTag();
		 String dataString = (String) tempRequest.getData();
		readAndSave(dataString, null);
	}
}
