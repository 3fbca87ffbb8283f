/*
 * Robolectric test of the picture reader, opened the way a user opens it: by tapping the picture
 * article 103 on the main screen. Each check runs on the same reader instance in order: page count
 * and labels, image load, page switch, share, then back. The last launch, with no extras, shows
 * the reader refuses to start without its news.
 */
package com.beldano.activity;

import static com.beldano.BeldanoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.BeldanoTestSupport;
import com.beldano.activity.view.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeldanoReadImagesActivityTest extends BeldanoTestSupport {

	// The picture reader pages through the pictures with title and n/N, shares the picture, back finishes
	@Test
	public void pictureReaderFollowsPagesSharesAndGoesBack() throws Exception {
		// tapNews returns the intent the row click started, so the class check shows article 103
		// routes to the picture reader rather than the text reader.
		Intent intent = BeldanoReadNewActivityTest.tapNews("103");
		assertEquals(BeldanoReadImagesActivity.class.getName(), intent.getComponent().getClassName());
		BeldanoReadImagesActivity reader = Robolectric.buildActivity(BeldanoReadImagesActivity.class, intent).setup().get();
		HackyViewPager pager = (HackyViewPager) reader.findViewById(R.id.read_new_scrollLayout);
		TextView title = (TextView) reader.findViewById(R.id.texttitle);
		TextView number = (TextView) reader.findViewById(R.id.page_number);
		waitFor(() -> pager.getAdapter() != null);
		// Article 103 has three pictures, one pager page each, and the counter starts at 1/3.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("首发列车驶出车站", title.getText().toString());
		assertEquals("1/3", number.getText().toString());
		ImageView picture = (ImageView) pager.getChildAt(0).findViewById(R.id.read_image);
		// Each picture first shows the beldano_read_default resource. The wait ends once the
		// drawable no longer comes from that resource, meaning the download replaced it.
		waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.beldano_read_default);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);

		// Title and counter are asserted right after setCurrentItem with no wait, so the page
		// change must update them synchronously.
		pager.setCurrentItem(1);
		assertEquals("旅客在车厢内留影", title.getText().toString());
		assertEquals("2/3", number.getText().toString());

		reader.findViewById(R.id.share_iv).performClick();
		// The share may fetch the picture first, so the test waits. peek leaves the intent for
		// getNextStartedActivity to take.
		waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
		Intent send = BeldanoReadNewActivityTest.shared(shadowOf(reader).getNextStartedActivity());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("旅客在车厢内留影"));
		// Besides text that starts with page 2's title, the share carries the picture as a stream.
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		reader.findViewById(R.id.img_back).performClick();
		assertTrue(reader.isFinishing());

		// Started without its news, the reader finishes instead of loading
		assertTrue(Robolectric.buildActivity(BeldanoReadImagesActivity.class).setup().get().isFinishing());
	}
}
