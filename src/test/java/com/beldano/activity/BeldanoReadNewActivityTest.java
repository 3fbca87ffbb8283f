/*
 * Robolectric tests of the article reader, always reached through a tap on the main screen.
 * tapNews opens the main screen, clicks a row and returns the intent it started; tests may change
 * that intent's list entities before handing it to read. read builds the reader and waits until
 * page finds a WebView whose last loadDataWithBaseURL holds the given text. favRows reads the
 * favourites table directly, so button effects are checked against stored rows rather than only
 * the UI.
 */
package com.beldano.activity;

import static com.beldano.BeldanoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldano.BeldanoTestSupport;
import com.beldano.activity.view.ReadSwitchScrollLayout;
import com.beldano.adapter.NewAdapter;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.config.BeldanoSystemSettingConfig;
import com.beldano.entity.NewEntity;
import com.beldano.entity.NewsListEntity;
import com.beldano.util.HtmlParser;
import com.ta.TAApplication;
import com.ta.util.db.TASQLiteDatabase;
import com.ta.util.db.TASQLiteDatabasePool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BeldanoReadNewActivityTest extends BeldanoTestSupport {

	@Before
	public void resetTextSize() {
		// The text size is a static field that textSizeStepsWithinBoundsAndIsStored changes, so
		// each test starts again from 3.
		BeldanoSystemSettingConfig.type_Size = 3;
	}

	/** Opens the main screen's first page and taps the row of article id, as a reader would. */
	static Intent tapNews(String id) throws Exception {
		BeldanoSlidingActivity main = Robolectric.setupActivity(BeldanoSlidingActivity.class);
		ListView list = (ListView) main.findViewById(R.id.new_list);
		NewAdapter news = (NewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The server's first page holds five articles. Waiting for exactly five ensures the whole
		// page is in before the id search.
		waitFor(() -> news.getCount() == 5);
		for (int i = 0; i < news.getCount(); i++) {
			if (((NewEntity) news.getItem(i)).getId().equals(id)) {
				View row = news.getView(i, null, list);
				// A row shows either its text layout news_lin or its picture layout img_lin, so
				// the click goes to whichever is visible.
				View target = row.findViewById(R.id.news_lin);
				(target.getVisibility() == View.VISIBLE ? target : row.findViewById(R.id.img_lin)).performClick();
			}
		}
		// The started intent, or null if no row had the id.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The page whose WebView shows the given text, or null. */
	private static WebView page(BeldanoReadNewActivity reader, String text) {
		ViewGroup pager = (ViewGroup) reader.findViewById(R.id.read_new_scrollLayout);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Each pager child has its own WebView. Only the last loadDataWithBaseURL is recorded,
			// so a page matches only once its content has been loaded.
			WebView web = (WebView) pager.getChildAt(i).findViewById(R.id.read_new_content);
			ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
			if (data != null && data.data.contains(text)) {
				return web;
			}
		}
		return null;
	}

	private static BeldanoReadNewActivity read(Intent intent, String text) throws Exception {
		BeldanoReadNewActivity reader = Robolectric.buildActivity(BeldanoReadNewActivity.class, intent).setup().get();
		waitFor(() -> page(reader, text) != null);
		return reader;
	}

	private static int favRows(String id) {
		TASQLiteDatabasePool pool = TASQLiteDatabasePool.getInstance(TAApplication.getApplication());
		pool.createPool();
		TASQLiteDatabase db = pool.getSQLiteDatabase();
		// Counts stored NewEntity rows with this id; the connection goes back to the pool before
		// returning.
		int n = db.query(NewEntity.class, false, "id='" + id + "'", null, null, null, null).size();
		pool.releaseSQLiteDatabase(db);
		return n;
	}

	// The article loads into its page, the pager reaches a neighbour, page images are put in, an image tap shows the image
	@Test
	public void readerLoadsArticlePagesAndOpensTappedImage() throws Exception {
		BeldanoReadNewActivity reader = read(tapNews("102"), "今天上午，全省高考正式开考");
		WebView web = page(reader, "今天上午，全省高考正式开考");
		// The loaded document is a full page whose head opens with charset and viewport meta tags.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\""));

		// Robolectric does not render pages, so the test calls the reader's onPageFinished itself
		// to trigger the image fetch that follows a finished page.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		// The injected script carries a base64 data URI, which shows an image was downloaded and
		// handed to the page.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("data:image/*;base64,"));

		// The bridge is registered under the name HtmlParser writes into onclick, and openImage is
		// then invoked by reflection.
		Object js = shadowOf(web).getJavascriptInterface(HtmlParser.Js2JavaInterfaceName);
		String src = BeldanoMainConfig.imageServerName + "images/photo-102-1.png";
		// The src has no quote or backslash, so the onclick argument equals it exactly.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(HtmlParser.Js2JavaInterfaceName + ".openImage('" + src + "')"));
		js.getClass().getMethod("openImage", String.class).invoke(js, src);
		// openImage starts TouchImageViewActivity with the src in the image extra, and the viewer
		// then swaps its default drawable for the downloaded bitmap.
		Intent show = shadowOf(reader).getNextStartedActivity();
		assertEquals(TouchImageViewActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(src, show.getStringExtra("image"));
		TouchImageViewActivity viewer = Robolectric.buildActivity(TouchImageViewActivity.class, show).setup().get();
		ImageView imageView = (ImageView) viewer.findViewById(R.id.imageview);
		waitFor(() -> shadowOf(imageView.getDrawable()).getCreatedFromResId() != R.drawable.beldano_read_default);
		assertTrue(imageView.getDrawable() instanceof BitmapDrawable);

		((ReadSwitchScrollLayout) reader.findViewById(R.id.read_new_scrollLayout)).setCurrentItem(0);
		// Item 0 holds the neighbouring article 101, as the share test confirms, and its text
		// appears once that page has loaded.
		waitFor(() -> page(reader, "6月10日，省政府召开常务会议") != null);

		// The article's own scripts are dropped before the page can reach the bridge; image taps stay
		Intent intent = tapNews("102");
		// Every list entity gets the same content, so whichever page the reader shows carries an
		// onload handler, a script element and a javascript: link, each calling the bridge with
		// marker 1, 2 or 3.
		for (NewEntity entity : ((NewsListEntity) intent.getBundleExtra("bundle").get("newsListEntity")).getNewsArrayList()) {
			entity.setContentString("<div id='activity-css'></div><div id='activity-body'><p onload='JsUseJava.openImage(1)'>脚本</p>"
					+ "<script>JsUseJava.openImage(2)</script><a href='javascript:JsUseJava.openImage(3)'>x</a><img src='x.png'></div>");
		}
		// The three markers must all be gone while the img still gets its openImage onclick with
		// the relative src x.png.
		String data = shadowOf(page(read(intent, "脚本"), "脚本")).getLastLoadDataWithBaseURL().data;
		assertFalse(data.contains("openImage(1)") || data.contains("openImage(2)") || data.contains("openImage(3)"));
		assertTrue(data.contains(HtmlParser.Js2JavaInterfaceName + ".openImage('x.png')"));
	}

	// Reader failure path: an article the server does not know shows the refresh row instead of the page
	@Test
	public void unknownArticleShowsRefreshRow() throws Exception {
		Intent intent = tapNews("102");
		for (NewEntity entity : ((NewsListEntity) intent.getBundleExtra("bundle").get("newsListEntity")).getNewsArrayList()) {
			if (entity.getId().equals("102")) {
				// Only article 102 is pointed at a page the server does not have; the other list
				// entries keep their URLs.
				entity.setUrl(BeldanoMainConfig.imageServerName + "article/999.html");
			}
		}
		BeldanoReadNewActivity reader = Robolectric.buildActivity(BeldanoReadNewActivity.class, intent).setup().get();
		ViewGroup pager = (ViewGroup) reader.findViewById(R.id.read_new_scrollLayout);
		// The wait needs some page to show article_refresh with its WebView hidden, and then the
		// failure toast.
		waitFor(() -> refreshShown(pager));
		assertEquals("加载失败！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Looks only at the first child whose refresh row is visible, and reports whether that child's
	 * WebView is hidden.
	 */
	private static boolean refreshShown(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.findViewById(R.id.article_refresh).getVisibility() == View.VISIBLE) {
				return child.findViewById(R.id.read_new_content).getVisibility() != View.VISIBLE;
			}
		}
		return false;
	}

	// A+ and A- step the text size within 1..5 from the stored size, store it as type_size and redraw the page at that size
	@Test
	public void textSizeStepsWithinBoundsAndIsStored() throws Exception {
		String text = "今天上午，全省高考正式开考";
		// Storing 5 under type_size before the reader starts shows the reader takes its size from
		// storage, not from the static value 3 set in @Before.
		TAApplication.getApplication().getConfig(1).setInt("type_size", 5);
		BeldanoReadNewActivity reader = read(tapNews("102"), text);
		View add = reader.findViewById(R.id.face_type_add);
		View sub = reader.findViewById(R.id.face_type_sub);
		// Size 5 gives text zoom 200; the later waits show 4 gives 150, 2 gives 75 and 1 gives 50.
		waitFor(() -> page(reader, text).getSettings().getTextZoom() == 200);
		// A+ at the top keeps the size at 5 and stores 5 again.
		add.performClick();
		assertEquals(5, BeldanoSystemSettingConfig.type_Size);
		assertEquals(5, TAApplication.getApplication().getConfig(1).getInt("type_size", 0));
		sub.performClick();
		// A- stores 4 at once, while the page redraw at the new zoom is waited for separately.
		assertEquals(4, TAApplication.getApplication().getConfig(1).getInt("type_size", 0));
		waitFor(() -> page(reader, text) != null && page(reader, text).getSettings().getTextZoom() == 150);
		// Four steps down from 4 would reach 0, but the size stops at 1.
		for (int i = 0; i < 4; i++) {
			sub.performClick();
		}
		assertEquals(1, BeldanoSystemSettingConfig.type_Size);
		assertEquals(1, TAApplication.getApplication().getConfig(1).getInt("type_size", 0));
		waitFor(() -> page(reader, text) != null && page(reader, text).getSettings().getTextZoom() == 50);
		// From the floor, A+ moves up one step, to 2.
		add.performClick();
		assertEquals(2, TAApplication.getApplication().getConfig(1).getInt("type_size", 0));
		waitFor(() -> page(reader, text) != null && page(reader, text).getSettings().getTextZoom() == 75);
	}

	// The favourite button stores the article and marks itself; a second tap removes both
	@Test
	public void favouriteButtonTogglesRowAndState() throws Exception {
		BeldanoReadNewActivity reader = read(tapNews("102"), "今天上午，全省高考正式开考");
		View fav = reader.findViewById(R.id.news_favorites);
		// The first tap inserts one row for 102 and switches the background to the selected
		// drawable, read back through getCreatedFromResId.
		fav.performClick();
		assertEquals(1, favRows("102"));
		assertEquals(R.drawable.image_news_favorites_selected, shadowOf(fav.getBackground()).getCreatedFromResId());
		// A second tap deletes the row and restores the plain drawable, so the button toggles
		// rather than only adding.
		fav.performClick();
		assertEquals(0, favRows("102"));
		assertEquals(R.drawable.image_news_favorites, shadowOf(fav.getBackground()).getCreatedFromResId());
	}

	// Share without a cover opens the chooser at once with the text; with a cover after fetching it, with the image
	@Test
	public void shareSendsTextOrTextWithCover() throws Exception {
		BeldanoReadNewActivity reader = read(tapNews("102"), "今天上午，全省高考正式开考");
		// Article 102 has no cover, so the chooser starts at once and is read without waiting. Its
		// text carries the summary sentence and article URL, but no stream.
		reader.findViewById(R.id.news_share).performClick();
		Intent send = shared(shadowOf(reader).getNextStartedActivity());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("今年全省报名参加高考的考生比去年增加一万余人。"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(BeldanoMainConfig.imageServerName + "article/102.html"));
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		((ReadSwitchScrollLayout) reader.findViewById(R.id.read_new_scrollLayout)).setCurrentItem(0);
		waitFor(() -> page(reader, "6月10日，省政府召开常务会议") != null);
		reader.findViewById(R.id.news_share).performClick();
		// Article 101 has a cover that is fetched before the chooser starts, so here the test must
		// wait.
		waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
		send = shared(shadowOf(reader).getNextStartedActivity());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(BeldanoMainConfig.imageServerName + "article/101.html"));
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * Asserts the started intent is a chooser and returns the ACTION_SEND intent it wraps; the
	 * picture reader test reuses it.
	 */
	static Intent shared(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	// The favourites list shows the stored article and a tap opens the reader on it
	@Test
	public void favouritesListOpensReader() throws Exception {
		// Adds article 102 as a favourite through the reader, so the favourites screen has exactly
		// one row.
		read(tapNews("102"), "今天上午，全省高考正式开考").findViewById(R.id.news_favorites).performClick();
		BeldanoFavActivity favs = Robolectric.setupActivity(BeldanoFavActivity.class);
		ListView list = (ListView) favs.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		// The row is built straight from the adapter so its title and click target can be checked.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("全省高考今日开考 考生人数创新高", ((TextView) row.findViewById(R.id.fav_title)).getText().toString());
		row.findViewById(R.id.fav_item).performClick();
		Intent open = shadowOf(favs).getNextStartedActivity();
		assertEquals(BeldanoReadNewActivity.class.getName(), open.getComponent().getClassName());
		// Waiting for 102's text shows the favourite holds enough to reopen the article.
		read(open, "今天上午，全省高考正式开考");
	}
}
