/*
 * Drives the main news screen end to end. Loads run asynchronously, so started and each test poll
 * with waitFor until adapters hold the expected data before they act. The helpers reach into the
 * layout: the pull list, the NewAdapter behind its HeaderViewListAdapter wrapper, and the banner.
 * The tests then tap views or send touch, key and sensor events, and read back the next started
 * intent, dialogs, colours and view state. Some tests point the static
 * BeldanoMainConfig.siteBaseUrl at a local server that sends one fixed reply, and they restore it
 * in a finally block, because later screens read that field.
 */
package com.beldano.activity;

import static com.beldano.BeldanoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldano.BeldanoTestSupport;
import com.beldano.activity.view.GuideSwitchScrollLayout;
import com.beldano.activity.view.PullClickRefreshListView;
import com.beldano.adapter.GuideAdapter;
import com.beldano.adapter.NewAdapter;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.entity.NewEntity;
import com.slidingmenu.lib.SlidingMenu;
import com.ta.TAApplication;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class BeldanoSlidingActivityTest extends BeldanoTestSupport {

	private static PullClickRefreshListView list(BeldanoSlidingActivity activity) {
		return (PullClickRefreshListView) activity.findViewById(R.id.new_list);
	}

	private static NewAdapter news(BeldanoSlidingActivity activity) {
		// The list has header and footer views, so its adapter is a HeaderViewListAdapter.
		// Unwrapping it reaches the NewAdapter that holds the entities.
		return (NewAdapter) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
	}

	private static String id(BeldanoSlidingActivity activity, int position) {
		return ((NewEntity) news(activity).getItem(position)).getId();
	}

	/**
	 * This empties the adapter and redraws the list. A test can then wait for the count to return
	 * to 5, which proves that a reload happened and that the old rows are not still showing.
	 */
	private static void clearNews(BeldanoSlidingActivity activity) {
		news(activity).removeAllItem();
		news(activity).notifyDataSetChanged();
	}

	private static String text(BeldanoSlidingActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static GuideSwitchScrollLayout banner(BeldanoSlidingActivity activity) {
		return (GuideSwitchScrollLayout) activity.findViewById(R.id.ScrollLayout);
	}

	/** The entity and screen of the reader the last tap started. */
	private static String opened(BeldanoSlidingActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The reader intent carries the entity as a Serializable under "newEntity", inside the
		// bundle extra "bundle".
		NewEntity entity = (NewEntity) intent.getBundleExtra("bundle").getSerializable("newEntity");
		// The greedy regex removes everything up to the last dot, so ".BeldanoReadNewActivity"
		// becomes "BeldanoReadNewActivity". A result looks like "101 BeldanoReadNewActivity".
		return entity.getId() + " " + intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/**
	 * The caller may prepare the controller before setup, for example by adding a sensor.
	 */
	private static BeldanoSlidingActivity started(ActivityController<BeldanoSlidingActivity> controller) throws Exception {
		BeldanoSlidingActivity activity = controller.setup().get();
		// The first news page and the banner load separately, so the wait needs both: five rows
		// and a banner adapter.
		waitFor(() -> news(activity).getCount() == 5 && banner(activity).getAdapter() != null);
		return activity;
	}

	private static BeldanoSlidingActivity started() throws Exception {
		return started(Robolectric.buildActivity(BeldanoSlidingActivity.class));
	}

	/** A server on 127.0.0.1 that answers every request with body; its base url. */
	private static String answering(String body) throws Exception {
		// Port 0 lets the system pick a free port. A backlog of 0 means the system default.
		HttpServer fixed = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		fixed.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count. This matters because
			// the bodies contain multibyte text.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		fixed.start();
		// The url ends in "/" so that callers can append query strings to it.
		return "http://127.0.0.1:" + fixed.getAddress().getPort() + "/";
	}

	/** Sends a still reading, then a shaken one, to the activity's accelerometer. */
	private static void shake(SensorManager sensors, Sensor accelerometer) throws Exception {
		// The all-zero reading gives the listener a prior sample to compare with. The pause
		// separates the two readings in time.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[3]).build());
		Thread.sleep(100);
		float[] shaken = { 100, 100, 100 };
		// A jump to 100 on every axis is the change that the shake tests below expect to vibrate
		// the device.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, shaken).build());
	}

	@Test
	public void startShowsFirstCategoryBannerAndFirstPage() throws Exception {
		BeldanoSlidingActivity activity = started();
		// The title shows the first category, and its first page holds ids 101 to 105.
		assertEquals("要闻", text(activity, R.id.beldano_title));
		assertEquals("101", id(activity, 0));
		assertEquals("105", id(activity, 4));
		assertEquals(3, banner(activity).getAdapter().getCount());
	}

	// The category button opens the menu; another category reloads title, banner and list and closes the menu
	@Test
	public void categoryMenuSwitchesCategory() throws Exception {
		BeldanoSlidingActivity activity = started();
		// The SlidingMenu is the first child of the content frame, where it sits once the activity
		// is set up.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		GuideSwitchScrollLayout banner = banner(activity);
		Object oldBanner = banner.getAdapter();
		activity.findViewById(R.id.beldano_cat).performClick();
		assertTrue(menu.isMenuShowing());
		// Pending layout must run so that the menu list has child views before getChildAt(1).
		shadowOf(Looper.getMainLooper()).idle();
		ListView categories = (ListView) activity.findViewById(R.id.menu_list);
		// Row 1 is the second category.
		categories.getChildAt(1).findViewById(R.id.cat_item).performClick();
		assertFalse(menu.isMenuShowing());
		// The list and the banner reload separately. Comparing the banner adapter by identity with
		// oldBanner proves that it was replaced, not just kept.
		waitFor(() -> id(activity, 0).equals("201") && banner.getAdapter() != oldBanner);
		assertEquals("本地", text(activity, R.id.beldano_title));
		assertEquals("205", id(activity, 4));
		// After layout, the banner's pages have views. At least one page title must equal the
		// first news title of the new category, which ties the banner to that category.
		shadowOf(Looper.getMainLooper()).idle();
		Set<String> bannerTitles = new HashSet<String>();
		for (int i = 0; i < banner.getChildCount(); i++) {
			bannerTitles.add(((TextView) banner.getChildAt(i).findViewById(R.id.guide_title)).getText().toString());
		}
		assertTrue(bannerTitles.contains(((NewEntity) news(activity).getItem(0)).getTitle()));
	}

	// Pulling the list header down, or tapping it, reloads page 1
	@Test
	public void pullOrTapHeaderReloadsFirstPage() throws Exception {
		BeldanoSlidingActivity activity = started();
		PullClickRefreshListView list = list(activity);
		TextView header = (TextView) activity.findViewById(R.id.pull_to_refresh_text);
		// The idle label is saved to check that the header returns to it after the refresh.
		String idle = header.getText().toString();
		clearNews(activity);
		// The drag goes down at y 10, moves in ten 30 px steps (y 40, 70, ... 310) and goes up at
		// 310. That is a 300 px pull from the top of the list, with event times spaced so it reads
		// as one gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 300; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 310, 0));
		// Right after release, and before the asynchronous load ends, the header shows the
		// refreshing label.
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), header.getText().toString());
		waitFor(() -> news(activity).getCount() == 5);
		assertEquals(idle, header.getText().toString());
		clearNews(activity);
		((View) header.getParent()).performClick();
		waitFor(() -> news(activity).getCount() == 5);
		// The reload starts again from page 1, whose first id is 101.
		assertEquals("101", id(activity, 0));
	}

	// The footer button loads page 2 and then hides; with autoload on, scrolling to the end loads it
	@Test
	public void footerButtonOrAutoloadScrollLoadsLastPage() throws Exception {
		BeldanoSlidingActivity activity = started();
		View button = activity.findViewById(R.id.list_footer_button);
		// The footer is the button's grandparent. The footer's visibility, not the button's,
		// changes after the last page.
		View footer = (View) button.getParent().getParent();
		assertEquals(View.VISIBLE, footer.getVisibility());
		button.performClick();
		// Page 1 gives 5 rows and page 2 adds 3, for 8 in total. Page 2 has no next page, so the
		// footer is then removed from view.
		waitFor(() -> news(activity).getCount() == 8);
		assertEquals("108", id(activity, 7));
		assertEquals(View.GONE, footer.getVisibility());

		// commit writes at once, so the screen built next reads autoload as on.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("autoload", true).commit();
		BeldanoSlidingActivity auto = started();
		// With autoload on, the button is kept INVISIBLE instead of shown.
		assertEquals(View.INVISIBLE, auto.findViewById(R.id.list_footer_button).getVisibility());
		// A hard fling scrolls the list to its end, and reaching the end starts the page 2 load.
		list(auto).fling(20000);
		waitFor(() -> news(auto).getCount() == 8);
	}

	// A shake vibrates and two seconds later reloads the news
	@Test
	public void shakeVibratesAndReloadsNews() throws Exception {
		ActivityController<BeldanoSlidingActivity> controller = Robolectric.buildActivity(BeldanoSlidingActivity.class);
		// The sensor must exist before setup so the activity finds an accelerometer when it
		// registers its listener. This is why the controller is built first and only then passed
		// to started.
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		BeldanoSlidingActivity activity = started(controller);
		clearNews(activity);
		shake(sensors, accelerometer);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// 1900 ms after the shake the list is still empty. Another 100 ms, 2000 ms in all, ends
		// the vibration and lets the reload begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(0, news(activity).getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(shadowOf(vibrator).isVibrating());
		waitFor(() -> news(activity).getCount() == 5);

		// No news loaded yet (the category's page fails): a shake has no page to reload and is let be
		String base = BeldanoMainConfig.siteBaseUrl;
		// The fixed reply holds one category, whose list and banner urls use typeid 99 on the
		// normal base. Its news page fails, so the new screen never gets any news.
		BeldanoMainConfig.siteBaseUrl = answering("{\"ret\":0,\"msg\":\"\",\"data\":{\"info\":[{\"typeid\":\"9\",\"name\":\"空\","
				+ "\"hassubtype\":0,\"url\":\"" + base + "&c=news&typeid=99\",\"guide_url\":\"" + base + "&c=guide&typeid=99\"}]}}");
		try {
			BeldanoSlidingActivity failed = Robolectric.buildActivity(BeldanoSlidingActivity.class).setup().get();
			// The tap label appears once the failed load has ended.
			waitFor(() -> text(failed, R.id.pull_to_refresh_text).equals(failed.getString(R.string.pull_to_refresh_tap_label)));
			shake(sensors, accelerometer);
			// This is 2100 ms, past the two-second delay. The empty list and the unchanged title
			// show that nothing was reloaded.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
			assertEquals("空", text(failed, R.id.beldano_title));
			assertEquals(0, news(failed).getCount());
		} finally {
			BeldanoMainConfig.siteBaseUrl = base;
		}
	}

	// The menu's refresh row reloads the categories; a category reply with ret != 0 completes cleanly
	@Test
	public void menuRefreshReloadsCategoriesAndFailedReplyEndsCleanly() throws Exception {
		BeldanoSlidingActivity activity = started();
		View progress = activity.findViewById(R.id.refresh_progress);
		ListView categories = (ListView) activity.findViewById(R.id.menu_list);
		// The adapter is cleared so that a non-null adapter afterwards proves the refresh set one.
		categories.setAdapter(null);
		activity.findViewById(R.id.refresh_relativelayout).performClick();
		// The progress view shows as soon as the row is tapped, before the reply arrives.
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(() -> categories.getAdapter() != null && progress.getVisibility() == View.GONE);
		assertEquals(3, categories.getAdapter().getCount());

		String base = BeldanoMainConfig.siteBaseUrl;
		// Category requests now get the typeid 99 news reply, which the category command reports
		// as a failure.
		BeldanoMainConfig.siteBaseUrl = base + "&c=news&typeid=99";
		try {
			BeldanoSlidingActivity failed = Robolectric.buildActivity(BeldanoSlidingActivity.class).setup().get();
			View failedProgress = failed.findViewById(R.id.refresh_progress);
			waitFor(() -> text(failed, R.id.pull_to_refresh_text).equals(failed.getString(R.string.pull_to_refresh_tap_label)));
			failed.findViewById(R.id.refresh_relativelayout).performClick();
			waitFor(() -> failedProgress.getVisibility() == View.GONE);
			// The failed reply leaves the adapter null instead of setting an empty one.
			assertNull(((ListView) failed.findViewById(R.id.menu_list)).getAdapter());
			assertEquals(0, news(failed).getCount());

			// An empty category list ends the load as cleanly
			BeldanoMainConfig.siteBaseUrl = answering("{\"ret\":0,\"msg\":\"\",\"data\":{\"info\":[]}}");
			BeldanoSlidingActivity none = Robolectric.buildActivity(BeldanoSlidingActivity.class).setup().get();
			waitFor(() -> text(none, R.id.pull_to_refresh_text).equals(none.getString(R.string.pull_to_refresh_tap_label)));
			// An empty info array gives a set adapter with no rows, unlike the failure above.
			assertEquals(0, ((ListView) none.findViewById(R.id.menu_list)).getAdapter().getCount());
			assertEquals(0, news(none).getCount());
		} finally {
			BeldanoMainConfig.siteBaseUrl = base;
		}
	}

	// The banner pages itself every five seconds and a tap on a page opens its reader; its thread ends with the screen
	@Test
	public void bannerPagesItselfAndTapOpensReader() throws Exception {
		// The count is taken first so that threads left by other screens do not affect the
		// comparison.
		long threads = bannerThreads();
		ActivityController<BeldanoSlidingActivity> controller = Robolectric.buildActivity(BeldanoSlidingActivity.class);
		BeldanoSlidingActivity activity = started(controller);
		// Each started screen adds exactly one page-switching thread.
		assertEquals(threads + 1, bannerThreads());
		GuideSwitchScrollLayout banner = banner(activity);
		assertEquals(0, banner.getCurrentItem());
		// The first page change gets a generous bound because startup time varies.
		waitForPage(banner, 1, 15000);
		// The next page follows within five seconds (and some slack), not ten
		waitForPage(banner, 2, 7500);
		// Pending layout must run so that every banner page has its views before the taps.
		shadowOf(Looper.getMainLooper()).idle();
		Set<String> readers = new HashSet<String>();
		for (int i = 0; i < banner.getChildCount(); i++) {
			// Each tap queues one reader intent, and opened removes it again, so the set gathers
			// one entry per page.
			banner.getChildAt(i).findViewById(R.id.guide_rel).performClick();
			readers.add(opened(activity));
		}
		// Pages 1 and 2 are held now: the picture news and an article
		assertEquals(new HashSet<String>(Arrays.asList("103 BeldanoReadImagesActivity", "105 BeldanoReadNewActivity")),
				readers);

		// Destroying the screen must end its banner thread, so the count returns to its earlier
		// value.
		controller.pause().stop().destroy();
		waitFor(() -> bannerThreads() == threads);
	}

	/** Live threads running the banner's page switching. */
	private static long bannerThreads() {
		// A thread counts if any frame of its stack belongs to GuideAdapter or a nested class of
		// it. Those names start with the outer name, as in GuideAdapter$1.
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith(GuideAdapter.class.getName())))
				.count();
	}

	private static void waitForPage(GuideSwitchScrollLayout banner, int page, long millis) throws Exception {
		// The loop polls against the wall clock. idle runs what the banner thread posted to the
		// main looper.
		long end = System.currentTimeMillis() + millis;
		while (banner.getCurrentItem() != page && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// After a timeout this assertion reports the page actually reached.
		assertEquals(page, banner.getCurrentItem());
	}

	// A news row opens the article reader, a picture row the picture reader; read rows take the read colour
	@Test
	public void newsRowsOpenReadersAndShowReadColours() throws Exception {
		BeldanoSlidingActivity activity = started();
		ListView list = list(activity);
		// getView builds a fresh row for position 0, and the tap goes to its news_lin view.
		// Position 2 is a picture row, which has img_lin instead.
		news(activity).getView(0, null, list).findViewById(R.id.news_lin).performClick();
		assertEquals("101 BeldanoReadNewActivity", opened(activity));
		news(activity).getView(2, null, list).findViewById(R.id.img_lin).performClick();
		assertEquals("103 BeldanoReadImagesActivity", opened(activity));
		// A news row drawn after a picture row decodes its thumbnail at the thumbnail size (320 px wide, halved)
		ImageView thumb = (ImageView) news(activity).getView(0, null, list).findViewById(R.id.news_image);
		// The thumbnail loads asynchronously, so the test waits until the drawable is no longer
		// the default placeholder resource.
		waitFor(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.beldano_news_item_default);
		assertEquals(160, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

		// This runs the read command for row 0's url, with the activity as the tag, to mark that
		// row as read.
		TARequest request = new TARequest();
		request.setData(((NewEntity) news(activity).getItem(0)).getUrl());
		request.setTag(activity);
		AtomicBoolean done = new AtomicBoolean();
		TAApplication.getApplication().doCommand(activity.getString(R.string.gzreadarticlesoncommand), request,
				new TAIResponseListener() {
					public void onStart() {
					}

					public void onSuccess(TAResponse response) {
					}

					public void onRuning(TAResponse response) {
					}

					public void onFailure(TAResponse response) {
					}

					// Only onFinish records anything, so the test waits for the command to end
					// whatever its outcome.
					public void onFinish() {
						done.set(true);
					}
				}, false, false);
		waitFor(done::get);
		int read = activity.getResources().getColor(R.color.new_title_color_reded);
		int unread = activity.getResources().getColor(R.color.news_title_color);
		// Row 0 was read and takes the read colour. Row 1 was not, so it keeps the normal title
		// colour.
		assertEquals(read, title(news(activity).getView(0, null, list)));
		assertEquals(unread, title(news(activity).getView(1, null, list)));
	}

	private static int title(View row) {
		return ((TextView) row.findViewById(R.id.news_title)).getCurrentTextColor();
	}

	// Back asks first; "否" keeps the screen, "是" finishes it and every other open screen
	@Test
	public void backAsksAndYesExits() throws Exception {
		BeldanoSlidingActivity activity = started();
		BeldanoHelpActivity other = Robolectric.buildActivity(BeldanoHelpActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		// The positive button keeps the screen open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one labelled "是", and it exits.
		assertEquals("是", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// The other screen finishes asynchronously, so the test polls for it.
		waitFor(other::isFinishing);
	}
}
