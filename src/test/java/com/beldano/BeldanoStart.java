/*
 * Runs the app's start-up end to end under Robolectric against a local HTTP server and MQTT
 * broker, then reports what the main screen holds. It builds the sliding activity and the push
 * service. It waits for news rows and the menu adapter, then for the device ID to register with
 * the server and a client to connect to the broker. After printing title, categories, news titles
 * and client ID, it renders the decor view to a PNG. The finally block stops both servers even
 * when a wait fails.
 */
package com.beldano;

import static com.beldano.BeldanoTestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldano.activity.BeldanoSlidingActivity;
import com.beldano.activity.R;
import com.beldano.adapter.NewAdapter;
import com.beldano.entity.BeldanoCategoryEntity;
import com.beldano.entity.NewEntity;
import com.beldano.util.notification.Constants;
import com.beldano.util.notification.NotificationService;

import io.moquette.broker.Server;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the server stand-in and an MQTT broker on 127.0.0.1, then the launcher under
 * Robolectric (the host). Prints what the main screen shows and writes target/beldano-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BeldanoStart {

	@Test
	public void start() throws Exception {
		// Called directly because this class does not extend BeldanoTestSupport, so that class's
		// @BeforeClass and @AfterClass never run here.
		BeldanoTestSupport.startServer();
		// The broker on the port that res/raw/beldano gives the app
		final Server broker = BeldanoTestSupport.startBroker(1883);
		try {
			// setup drives the activity through create, start, resume and visible, so its views
			// and first requests exist before the lookups below.
			final BeldanoSlidingActivity activity = Robolectric.buildActivity(BeldanoSlidingActivity.class).setup().get();
			// The host starts the push service that the main screen asks for
			ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create()
					.startCommand(0, 1);
			ListView newsList = (ListView) activity.findViewById(R.id.new_list);
			// The list has header views, so its adapter is a HeaderViewListAdapter and must be
			// unwrapped to reach the NewAdapter rows.
			final NewAdapter news = (NewAdapter) ((HeaderViewListAdapter) newsList.getAdapter()).getWrappedAdapter();
			final ListView menuList = (ListView) activity.findViewById(R.id.menu_list);
			waitFor(() -> news.getCount() > 0 && menuList.getAdapter() != null);
			// Let the thumbnails and the banner images arrive
			long end = System.currentTimeMillis() + 2000;
			while (System.currentTimeMillis() < end) {
				waitFor(() -> true);
				Thread.sleep(50);
			}
			System.out.println("== Beldano news reader: main screen ==");
			System.out.println("Title: " + ((TextView) activity.findViewById(R.id.beldano_title)).getText());
			ListAdapter categories = menuList.getAdapter();
			for (int i = 0; i < categories.getCount(); i++) {
				System.out.println("Menu category: " + ((BeldanoCategoryEntity) categories.getItem(i)).getCategoryName());
			}
			for (int i = 0; i < news.getCount(); i++) {
				System.out.println("News: " + ((NewEntity) news.getItem(i)).getTitle());
			}
			String deviceId = activity.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, 0).getString(Constants.DEVICE_ID, "");
			// Registration and the MQTT connection both complete asynchronously. The test waits
			// for both before reading a client ID, because iterator().next() throws on an empty
			// set.
			waitFor(() -> BeldanoTestSupport.server.getDevices().contains(deviceId) && !broker.listConnectedClients().isEmpty());
			System.out.println("Push: device " + deviceId + " registered; broker clients: "
					+ broker.listConnectedClients().iterator().next().getClientID());
			View root = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size from the @Config qualifiers. NATIVE
			// graphics mode makes draw produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/beldano-start.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen: " + png.getAbsolutePath());
			// Runs onDestroy, which disconnects push and stops the executor, before finally stops
			// the broker.
			service.destroy();
		} finally {
			broker.stopServer();
			BeldanoTestSupport.stopServer();
		}
	}
}
