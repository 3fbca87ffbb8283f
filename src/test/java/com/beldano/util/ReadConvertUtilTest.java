/*
 * Exercises ReadConvertUtil's per-title lookup. The first request for a title returns null and
 * later delivers the parsed list to a callback. A repeat request returns that same object at once.
 */
package com.beldano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.beldano.entity.ContentInfoList;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadConvertUtilTest {

	// The first call parses in the background and calls back; a later call answers from the map.
	@Test
	public void parsesInBackgroundThenAnswersFromMap() throws Exception {
		final CountDownLatch loaded = new CountDownLatch(1);
		final AtomicReference<ContentInfoList> parsed = new AtomicReference<ContentInfoList>();
		final AtomicReference<String> title = new AtomicReference<String>();
		ReadConvertUtil util = ReadConvertUtil.getInstance();
		// A null return means the list is not ready yet. The lambda records the title id and the
		// list, then releases the latch.
		assertNull(util.getContentInfoList("title26", "<p>one</p><img src=\"p.png\"/>", (list, titleId) -> {
			title.set(titleId);
			parsed.set(list);
			loaded.countDown();
		}));
		// The callback comes from background work, so the test blocks on the latch for up to ten
		// seconds before reading the references.
		assertEquals(true, loaded.await(10, TimeUnit.SECONDS));
		assertEquals("title26", title.get());
		assertEquals(2, parsed.get().getContentInfoArrayList().size());
		assertEquals("p.png", parsed.get().getContentInfoArrayList().get(1).getContentString());

		// The new HTML is not parsed again. The answer is the very object stored for title26, and
		// the empty callback goes unused.
		assertSame(parsed.get(), util.getContentInfoList("title26", "<p>other</p>", (list, titleId) -> {
		}));
	}
}
