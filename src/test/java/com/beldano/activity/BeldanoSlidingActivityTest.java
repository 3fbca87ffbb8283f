package com.beldano.activity;

import static com.beldano.BeldanoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldano.BeldanoTestSupport;
import com.beldano.activity.view.GuideSwitchScrollLayout;
import com.beldano.adapter.NewAdapter;
import com.beldano.entity.NewEntity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeldanoSlidingActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		BeldanoTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		BeldanoTestSupport.stopServer();
	}

	private static NewAdapter news(BeldanoSlidingActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.new_list);
		return (NewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void startShowsFirstCategoryBannerAndFirstPage() throws Exception {
		final BeldanoSlidingActivity activity = Robolectric.setupActivity(BeldanoSlidingActivity.class);
		final GuideSwitchScrollLayout banner = (GuideSwitchScrollLayout) activity.findViewById(R.id.ScrollLayout);
		waitFor(() -> news(activity).getCount() == 5 && banner.getAdapter() != null);
		assertEquals("要闻", ((TextView) activity.findViewById(R.id.beldano_title)).getText().toString());
		assertEquals("101", ((NewEntity) news(activity).getItem(0)).getId());
		assertEquals("105", ((NewEntity) news(activity).getItem(4)).getId());
		assertEquals(3, banner.getAdapter().getCount());
	}
}
