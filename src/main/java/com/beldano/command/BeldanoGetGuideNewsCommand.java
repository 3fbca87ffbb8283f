/*
 * Loads a guide news page through StringCache, using the request data string, and parses the JSON
 * reply into a NewsListEntity wrapped in a SystemMessageEntity. The NewsListEntity holds paging
 * fields plus a guide list of NewEntity items. executeCommand stores the request tag in the
 * activity field, then readAndSave registers a callback that passes loaded text to doCommand.
 * doCommand's finally block sends the success or failure message according to isSuccessBoolean.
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

public class BeldanoGetGuideNewsCommand extends TACommand{
	/**
	 * True after ret reads 0 and reset to false by any parse exception; it decides which message
	 * the finally block sends.
	 */
	private Boolean isSuccessBoolean = false;
	/**
	 * Assigned in executeCommand before readAndSave, which uses it for StringCache and the
	 * callback.
	 */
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
			if (0 == ret) {

				isSuccessBoolean = true;
				JSONObject nextObj = jsonObject.getJSONObject("data");
				if (nextObj != null) {
					JSONArray newsArray = nextObj.getJSONArray("info");
					// hasnext is an int flag: 0 gives hasNext false, and any other value, such as
					// 1, gives true.
					int hasNext = nextObj.getInt("hasnext");
					int currentpage = nextObj.getInt("currentpage");
					String nextUrl = nextObj.getString("nexturl");
					String topUrl = nextObj.getString("topurl");
					String guideUrl = nextObj.getString("guide_url");
					Boolean hasNextBoolean = false;
					if(0!=hasNext){
						hasNextBoolean = true;
					}
					newsListEntity.setHasNext(hasNextBoolean);
					newsListEntity.setNextUrl(nextUrl);
					newsListEntity.setTopUrl(topUrl);
					newsListEntity.setGuideUrl(guideUrl);
					newsListEntity.setCurrentpage(currentpage);

					// Each element needs id, title, typeid, catid, description, inputtime, thumb,
					// username, pageurl and modelid; thumb is stored as pageviewString, and one
					// bad element fails the whole reply.
					for (int i = 0; i < newsArray.length(); i++) {
						NewEntity newEntity = new NewEntity();
						JSONObject newObject = newsArray.optJSONObject(i);
						String nidString = newObject.getString("id");
						String titleString = newObject.getString("title");
						String typeid = newObject.getString("typeid");
						String catIdString = newObject.getString("catid");
						String discriptionString = newObject.getString("description");
						String publish_timeString = newObject.getString("inputtime");						
						String pageviewString = newObject.getString("thumb");
//						zuozhe
						String authorString = newObject.getString("username");
						String urlString = newObject.getString("pageurl");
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
						newEntity.setModelid(modelid);

						newsArrayList.add(newEntity);
					}
				}
			}
			
		} catch (Exception e) {
			isSuccessBoolean = false;
		} finally {
			// Attached on both outcomes, so a failure message still carries a NewsListEntity
			// holding any paging fields and items read before the error.
			newsListEntity.setGuideArrayList(newsArrayList);
			newsSystemMessageEntity.setInfoData(newsListEntity);
			if (isSuccessBoolean) {
				sendSuccessMessage(newsSystemMessageEntity);
			} else {
				sendFailureMessage(newsSystemMessageEntity);
			}

		}

	}
	/**
	 * Hands the request string to StringCache; when text arrives, doCommand parses it with the
	 * activity field.
	 */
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
		activity = (Activity) tempRequest.getTag();
		 String dataString = (String) tempRequest.getData();
		readAndSave(dataString, null);
	}
}
