/*
 * Robolectric tests for the settings screen. Each test builds the activity, taps preference rows
 * through click, and checks the effect through shadows: the intent the tap queued, a freshly built
 * main screen, the text cache file, the latest toast or the latest dialog. opened builds on click
 * to turn the queued intent into the class it starts, so each row's target can be checked in one
 * line.
 */
package com.beldano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.beldano.BeldanoTestSupport;
import com.beldano.activity.view.PullClickRefreshListView;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.util.FileIsExistUtil;
import com.beldano.util.StringCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeldanoSettingActivityTest extends BeldanoTestSupport {

	/** Clicks the preference's row in the settings list, as a tap does. */
	static void click(BeldanoSettingActivity activity, String key) {
		ListView list = activity.getListView();
		// The adapter holds one item per row, so its count bounds the search.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The comparison is by identity, so the row is found by the Preference object that
			// findPreference returns for the key, whatever its position in the list.
			if (list.getAdapter().getItem(i) == activity.findPreference(key)) {
				// The tap goes through the list's item click path, which is how a tap on a row
				// reaches its preference.
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		// A key with no row fails the test here, so a later assertion cannot pass by accident.
		throw new AssertionError("no row " + key);
	}

	private static Class<?> opened(BeldanoSettingActivity activity, String key) throws Exception {
		click(activity, key);
		// getNextStartedActivity removes the intent it returns, so each of the four calls below
		// reads the intent queued by its own click.
		return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	// The main screen opens the settings; autoload reaches the main screen; rows open their screens
	@Test
	public void settingsStoreAutoloadAndOpenTheirScreens() throws Exception {
		BeldanoSlidingActivity main = Robolectric.setupActivity(BeldanoSlidingActivity.class);
		main.findViewById(R.id.beldano_setting).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The settings screen is launched with the intent the main screen's button queued, as a
		// real tap would launch it.
		BeldanoSettingActivity activity = Robolectric.buildActivity(BeldanoSettingActivity.class, intent).setup().get();
		click(activity, "autoload");
		// A new main screen is needed because the first one was set up before the autoload row
		// changed the stored preference.
		BeldanoSlidingActivity again = Robolectric.setupActivity(BeldanoSlidingActivity.class);
		assertTrue(((PullClickRefreshListView) again.findViewById(R.id.new_list)).isAutoLoad());
		assertEquals(BeldanoFavActivity.class, opened(activity, "my_fav"));
		assertEquals(BeldanoNotifitionActivity.class, opened(activity, "notifition_manage"));
		assertEquals(BeldanoHelpActivity.class, opened(activity, "help"));
		assertEquals(BeldanoContactActivity.class, opened(activity, "contact_us"));
	}

	// clear_cache empties the text cache
	@Test
	public void clearCacheEmptiesTheTextCache() {
		BeldanoSettingActivity activity = Robolectric.setupActivity(BeldanoSettingActivity.class);
		String url = BeldanoMainConfig.siteBaseUrl;
		new StringCache(activity, "txt").saveCache(url, true);
		// This precondition keeps the assertFalse after the click from passing only because
		// nothing was written.
		assertTrue(FileIsExistUtil.isExistFile(activity, "txt", url));
		click(activity, "clear_cache");
		assertFalse(FileIsExistUtil.isExistFile(activity, "txt", url));
		assertEquals(activity.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
	}

	// The help rows, opened from the settings; a tap shows the row's text
	@Test
	public void helpRowShowsItsText() throws Exception {
		BeldanoSettingActivity settings = Robolectric.setupActivity(BeldanoSettingActivity.class);
		click(settings, "help");
		BeldanoHelpActivity activity = Robolectric
				.buildActivity(BeldanoHelpActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.help_list);
		// Without a layout pass the list has no child views; populateItems creates them so that
		// the child count and getChildAt below work.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		// The third row, at index 2, is the row whose title should be the about title.
		TextView about = (TextView) list.getChildAt(2).findViewById(R.id.helptitle);
		assertEquals(activity.getString(R.string.about_us_title), about.getText().toString());
		about.performClick();
		// The tap shows an alert dialog, and the latest one is the dialog that tap opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.about_us_text), shadowOf(dialog).getMessage().toString());
	}
}
