package com.beldano.command;

import static com.beldano.BeldanoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beldano.BeldanoTestSupport;
import com.beldano.activity.BeldanoHelpActivity;
import com.beldano.activity.R;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.entity.BeldanoCategoryEntity;
import com.beldano.entity.NewsListEntity;
import com.beldano.entity.SiteMainEntity;
import com.beldano.entity.SystemMessageEntity;
import com.beldano.server.BeldanoServer;
import com.beldano.util.StringCache;
import com.ta.TAApplication;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeldanoCommandsTest {
	/**
	 * The test server's root url; request urls below are built on it.
	 */
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		BeldanoTestSupport.startServer();
		base = BeldanoMainConfig.imageServerName;
	}

	@AfterClass
	public static void stopServer() {
		BeldanoTestSupport.stopServer();
	}

	/** Runs the command under key as the screens do; returns {Boolean success, response data}. */
	private static Object[] run(int key, Object data) throws Exception {
		// A fresh screen serves as the request tag, as the app's screens pass themselves.
		Activity activity = Robolectric.buildActivity(BeldanoHelpActivity.class).setup().get();
		TARequest request = new TARequest();
		request.setTag(activity);
		request.setData(data);
		// out[0] stays null until a callback runs; each callback writes out[1] before out[0], so
		// once the wait sees out[0] the data was set.
		final Object[] out = new Object[2];
		TAApplication.getApplication().doCommand(activity.getString(key), request, new TAIResponseListener() {
			public void onStart() {
			}

			public void onSuccess(TAResponse response) {
				out[1] = response.getData();
				out[0] = true;
			}

			public void onRuning(TAResponse response) {
			}

			public void onFinish() {
			}

			public void onFailure(TAResponse response) {
				out[1] = response.getData();
				out[0] = false;
			}
		}, false, false);
		waitFor(() -> out[0] != null);
		return out;
	}

	// BeldanoMainCommand (registered by the test under app_name, a string no command uses)
	// reports the site info and all categories; an unusable reply is a load_fail failure.
	@Test
	public void mainCommandReportsSiteInfoAndAllCategories() throws Exception {
		// app_name is used because no other command is registered under it.
		TAApplication.getApplication().registerCommand(R.string.app_name, BeldanoMainCommand.class);
		Object[] result = run(R.string.app_name, null);
		assertEquals(true, result[0]);
		SiteMainEntity site = (SiteMainEntity) result[1];
		assertEquals("贝尔达诺新闻", site.getSiteInfoEntity().getSiteName());
		assertEquals("1", site.getSiteInfoEntity().getSiteID());
		assertEquals(base + "images/site-logo.png", site.getSiteInfoEntity().getSiteLogo());
		assertEquals(3, site.getCategoryArrayList().size());
		assertEquals("图片", site.getCategoryArrayList().get(2).getCategoryName());

		String serverName = BeldanoMainConfig.serverName;
		// serverName is static, so it is restored in finally even if the run throws.
		BeldanoMainConfig.serverName = base + "index.php?m=phone&siteid=1&c=news&typeid=99";
		try {
			result = run(R.string.app_name, null);
		} finally {
			BeldanoMainConfig.serverName = serverName;
		}
		assertEquals(false, result[0]);
		// On failure the data is the load_fail string, not an entity.
		assertEquals(TAApplication.getApplication().getString(R.string.load_fail), result[1]);
	}

	// Category command: ret 0 gives all three categories; ret 1, a reply without the category fields
	// (a news page) and an unreachable server are failures.
	@Test
	@SuppressWarnings("unchecked")
	public void categoryCommandSucceedsOnlyOnRetZero() throws Exception {
		Object[] result = run(R.string.gzcpccategorycommand, BeldanoMainConfig.siteBaseUrl);
		assertEquals(true, result[0]);
		SystemMessageEntity<BeldanoCategoryEntity> categories = (SystemMessageEntity<BeldanoCategoryEntity>) result[1];
		assertEquals(3, categories.getInfoArrayList().size());
		assertEquals("3", categories.getInfoArrayList().get(2).getId());
		assertEquals(base + "index.php?m=phone&siteid=1&c=guide&typeid=3", categories.getInfoArrayList().get(2).getGuideUrl());

		// Each of these fails: typeid=99, a news page lacking category fields, and port 1 where
		// nothing is expected to listen.
		assertEquals(false, run(R.string.gzcpccategorycommand, base + "index.php?m=phone&siteid=1&c=news&typeid=99")[0]);
		assertEquals(false, run(R.string.gzcpccategorycommand, base + "index.php?m=phone&siteid=1&c=news&typeid=1")[0]);
		assertEquals(false, run(R.string.gzcpccategorycommand, "http://127.0.0.1:1/index.php?m=phone&siteid=1")[0]);
	}

	// News command: page 1 has 5 items and a next page, page 2 the last 3, page 3 fails with the server's msg;
	// a reply without the paging fields (the category list) fails.
	@Test
	@SuppressWarnings("unchecked")
	public void newsCommandPagesAndFailsPastTheEnd() throws Exception {
		// The page number is appended, e.g. page + 1 ends in "&page=1".
		String page = base + "index.php?m=phone&siteid=1&c=news&typeid=1&page=";
		Object[] result = run(R.string.gzcpcgetnewscommand, page + 1);
		assertEquals(true, result[0]);
		NewsListEntity list = ((SystemMessageEntity<NewsListEntity>) result[1]).getInfoData();
		assertEquals(5, list.getNewsArrayList().size());
		assertEquals("105", list.getNewsArrayList().get(4).getId());
		assertTrue(list.isHasNext());
		// nextUrl is exactly the url for page 2.
		assertEquals(page + 2, list.getNextUrl());
		assertEquals(1, list.getCurrentpage());

		result = run(R.string.gzcpcgetnewscommand, page + 2);
		list = ((SystemMessageEntity<NewsListEntity>) result[1]).getInfoData();
		assertEquals(3, list.getNewsArrayList().size());
		assertEquals("108", list.getNewsArrayList().get(2).getId());
		assertFalse(list.isHasNext());

		// Past the last page the command fails and carries the server's msg.
		result = run(R.string.gzcpcgetnewscommand, page + 3);
		assertEquals(false, result[0]);
		assertEquals("没有更多新闻了", ((SystemMessageEntity<NewsListEntity>) result[1]).getMessage());

		// The site base url answers with the category list, which lacks the paging fields.
		assertEquals(false, run(R.string.gzcpcgetnewscommand, BeldanoMainConfig.siteBaseUrl)[0]);
	}

	// Guide command: the banner of category 1 gives its three items, the last one included; with its
	// server gone, the text cache still answers with the last good reply.
	@Test
	@SuppressWarnings("unchecked")
	public void guideCommandGivesWholeBannerAlsoFromCache() throws Exception {
		// A separate server, so stopping it leaves the shared one running; start(0) returns its
		// base url on a free port.
		BeldanoServer gone = new BeldanoServer();
		String url = gone.start(0) + "index.php?m=phone&siteid=1&c=guide&typeid=1";
		Object[] result = run(R.string.gzcpcgetguidenewscommand, url);
		assertEquals(true, result[0]);
		NewsListEntity banner = ((SystemMessageEntity<NewsListEntity>) result[1]).getInfoData();
		assertEquals(3, banner.getGuideArrayList().size());
		assertEquals("105", banner.getGuideArrayList().get(2).getId());

		gone.stop();
		// With that server stopped, the reply can only come from the text cache.
		result = run(R.string.gzcpcgetguidenewscommand, url);
		assertEquals(true, result[0]);
		banner = ((SystemMessageEntity<NewsListEntity>) result[1]).getInfoData();
		assertEquals(3, banner.getGuideArrayList().size());

		// A cache hit closes what it read: no file stays open per hit
		StringCache cache = new StringCache(RuntimeEnvironment.getApplication(), "txt");
		// Counts this process's open descriptors (a Linux /proc path); the slack of 10 allows for
		// unrelated ones, far below one per hit over 50 hits.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 50; i++) {
			assertTrue(cache.saveCache(url, false).contains("105"));
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
		cache.closeCacheInternal();
	}
}
