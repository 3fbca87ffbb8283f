/*
 * Loads a news list page through StringCache, using the request data string, and parses the JSON
 * reply into a NewsListEntity of paging fields and NewEntity items, wrapped in a
 * SystemMessageEntity. executeCommand stores the request tag in the activity field, and
 * readAndSave registers the callback that passes loaded text to doCommand. doCommand's finally
 * block sends one success or failure message, chosen by isSuccessBoolean. It reads the same fields
 * as BeldanoGetGuideNewsCommand plus url, and stores the items as the news list rather than the
 * guide list.
 */
package com.beldano.command;

import android.app.Activity;

import com.beldano.entity.NewEntity;
import com.beldano.entity.NewsListEntity;
import com.beldano.entity.SystemMessageEntity;
import com.beldano.util.StringCache;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeldanoGetNewsCommand extends TACommand{
	/**
	 * True after ret reads 0 and reset to false by any parse exception.
	 */
	private Boolean isSuccessBoolean = false;
	private Activity activity;
	private void doCommand(String resultString, Activity activity) {
		NewsListEntity newsListEntity = new NewsListEntity();
		ArrayList<NewEntity> newsArrayList = new ArrayList<NewEntity>();
		SystemMessageEntity<NewsListEntity> newsSystemMessageEntity = new SystemMessageEntity<NewsListEntity>();
		// Handle data
		String jsonString = resultString.trim();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String data = jsonObject.getString("msg");
			// reply status
			int ret = jsonObject.getInt("ret");

			newsSystemMessageEntity.setMessage(data);
			newsSystemMessageEntity.setStatus(ret);
			// Success is flagged before data is read, so a missing key in data or in any item
			// later still reverts it through the catch.
			if (0 == ret) {

				isSuccessBoolean = true;
				JSONObject nextObj = jsonObject.getJSONObject("data");
				if (nextObj != null) {
					JSONArray newsArray = nextObj.getJSONArray("info");
					int hasNext = nextObj.getInt("hasnext");
					int currentpage = nextObj.getInt("currentpage");
					String nextUrl = nextObj.getString("nexturl");
					String topUrl = nextObj.getString("topurl");
					String guideUrl = nextObj.getString("guide_url");
					Boolean hasNextBoolean = false;
					// 0 gives hasNext false; any other value, such as 1, gives true.
					if(0!=hasNext){
						hasNextBoolean = true;
					}
					newsListEntity.setHasNext(hasNextBoolean);
					newsListEntity.setNextUrl(nextUrl);
					newsListEntity.setTopUrl(topUrl);
					newsListEntity.setGuideUrl(guideUrl);
					newsListEntity.setCurrentpage(currentpage);
					

					for (int i = 0; i < newsArray.length(); i++) {
						NewEntity newEntity = new NewEntity();
						JSONObject newObject = newsArray.optJSONObject(i);
						String nidString = newObject.getString("id");
						String titleString = newObject.getString("title");
						String typeid = newObject.getString("typeid");
						String catIdString = newObject.getString("catid");
						String discriptionString = newObject.getString("description");
						String publish_timeString = newObject.getString("inputtime");						
						// thumb is stored as pageviewString.
						String pageviewString = newObject.getString("thumb");
//						zuozhe
						String authorString = newObject.getString("username");
						String urlString = newObject.getString("pageurl");
						// Both links are kept: pageurl goes to url and url goes to showUrl.
						String showUrlString = newObject.getString("url");
						String modelid = newObject.getString("modelid");
						
						
						newEntity.setId(nidString);
						newEntity.setTitle(titleString);
						newEntity.setDiscription(discriptionString);
						newEntity.setTime(publish_timeString);
						newEntity.setCatID(catIdString);
						newEntity.setTypeid(typeid);
						newEntity.setPageviewString(pageviewString);
						newEntity.setAuthor(authorString);
						newEntity.setUrl(urlString);
						newEntity.setShowUrl(showUrlString);
						newEntity.setModelid(modelid);

						newsArrayList.add(newEntity);
					}
				}
			}
			
		} catch (Exception e) {
			isSuccessBoolean = false;
		} finally {
			// Attached on both outcomes, so a failure still carries any paging fields and items
			// read before the error.
			newsListEntity.setNewsArrayList(newsArrayList);
			newsSystemMessageEntity.setInfoData(newsListEntity);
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
		// Set before readAndSave, whose StringCache and callback read this field.
		activity = (Activity) tempRequest.getTag();
		 String dataString = (String) tempRequest.getData();
		readAndSave(dataString, null);
	}
}
