/*
 * Tests the push-notification path against a real MQTT broker on a loopback port and the shared
 * HTTP test server. Starting the main screen starts NotificationService. The service registers the
 * device id with the server, sets a keep-alive alarm and receives messages published to
 * beldano/<device id>. A message becomes a stored NotifitionEntity row plus a system notification.
 * Other tests feed the same JSON through the ACTION_SHOW_NOTIFICATION broadcast and walk the
 * notification list, the reader and the clear menu. Broker and server start once per class, and
 * after each test the service is destroyed and serverName restored.
 */
package com.beldano.util.notification;

import static com.beldano.BeldanoTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.beldano.BeldanoTestSupport;
import com.beldano.activity.BeldanoNotifitionActivity;
import com.beldano.activity.BeldanoReadNewActivity;
import com.beldano.activity.BeldanoSlidingActivity;
import com.beldano.activity.R;
import com.beldano.config.BeldanoMainConfig;
import com.beldano.entity.NotifitionEntity;
import com.ta.util.db.TASQLiteDatabase;
import com.ta.util.db.TASQLiteDatabasePool;

import io.moquette.broker.Server;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
	private static final String TITLE = "省政府召开常务会议部署夏季防汛工作";
	private static Server broker;
	private static int port;
	private static String base;
	private static String loginUrl;
	/**
	 * The service a test built, if any; destroyed after the test so it does not carry into the
	 * next one.
	 */
	private ServiceController<NotificationService> service;

	@BeforeClass
	public static void startServers() throws Exception {
		BeldanoTestSupport.startServer();
		base = BeldanoMainConfig.imageServerName;
		// loginUrl keeps the configured value, so disconnect can restore serverName after the
		// first test points it at an unreachable address.
		loginUrl = BeldanoMainConfig.serverName;
		port = freePort();
		broker = BeldanoTestSupport.startBroker(port);
	}

	@AfterClass
	public static void stopServers() {
		broker.stopServer();
		BeldanoTestSupport.stopServer();
	}

	@After
	public void disconnect() {
		BeldanoMainConfig.serverName = loginUrl;
		if (service != null) {
			service.destroy();
		}
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system pick a free loopback port. The socket is closed on return so the
		// broker, or nothing in the keep-alive test, can bind it.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		// The service reads its broker port from these preferences and stores its device id and
		// login flag there.
		return app().getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private static AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	private static Notification notification() {
		List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Null while nothing is posted, so waitFor can poll it. Only the first notification is
		// inspected.
		return all.isEmpty() ? null : all.get(0);
	}

	private static List<NotifitionEntity> rows() {
		TASQLiteDatabasePool pool = TASQLiteDatabasePool.getInstance(app());
		TASQLiteDatabase db = pool.getSQLiteDatabase();
		// Creating a missing table lets the query run before any row was ever stored.
		if (!db.hasTable(NotifitionEntity.class)) {
			db.creatTable(NotifitionEntity.class);
		}
		List<NotifitionEntity> rows = db.query(NotifitionEntity.class, false, null, null, null, null, null);
		// The database goes back to the pool after every read, since rows() is called repeatedly
		// inside waitFor.
		pool.releaseSQLiteDatabase(db);
		return rows;
	}

	/** News item 101 as the news list serves it. */
	private static String news101() throws Exception {
		// The stored row's url is expected to be this pageurl value, not the url field.
		return new JSONObject().put("id", "101").put("title", TITLE).put("description", "会议要求各地压实责任，做好强降雨应对准备。")
				.put("inputtime", "1718006400").put("thumb", base + "images/thumb-101.png").put("username", "新华社")
				.put("pageurl", base + "article/101.html").put("url", base + "show/101.html").put("modelid", "1")
				.put("catid", "1").put("typeid", "1").toString();
	}

	/** Pushes a message the way the connection hands it on: the broadcast to NotificationReceiver. */
	private static void receivePush() throws Exception {
		// setPackage limits the broadcast to this app. Waiting for the notification confirms the
		// receiver handled it.
		app().sendBroadcast(new Intent(Constants.ACTION_SHOW_NOTIFICATION).setPackage(app().getPackageName())
				.putExtra(Constants.NOTIFICATION_STRING, news101()));
		waitFor(() -> notification() != null);
	}

	private static BeldanoNotifitionActivity openNotificationList() {
		// Replays the notification's saved intent, opening the list screen as a tap would.
		Intent open = shadowOf(notification().contentIntent).getSavedIntent();
		return Robolectric.buildActivity(BeldanoNotifitionActivity.class, open).setup().get();
	}

	// The main screen starts the service, it registers, subscribes, and a push is stored and notified
	@Test
	public void pushFromBrokerIsStoredAndNotified() throws Exception {
		// the login post (serverName) also registers: out of reach here, so only RegisterTask can
		BeldanoMainConfig.serverName = "http://127.0.0.1:1/index.php?m=phone&siteid=1";
		// Starting the main screen is what starts the service. Robolectric only records started
		// services, so the test captures the intent and builds the service itself.
		Robolectric.setupActivity(BeldanoSlidingActivity.class);
		waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		Intent started = shadowOf(app()).getNextStartedService();
		// Written before startCommand, so the service connects to this class's broker.
		prefs().edit().putInt(Constants.MQTT_BROKER_PORT_NUM, port).commit();
		service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
		String device = prefs().getString(Constants.DEVICE_ID, "");
		// Waits for all three signs: the alarm is set, the server has the registered device, and
		// the login flag is true. Only then is the message published.
		waitFor(() -> shadowOf(alarms()).peekNextScheduledAlarm() != null && BeldanoTestSupport.server.getDevices().contains(device)
				&& prefs().getBoolean(Constants.CHECK_ISLOGIN, false));

		MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + port, "publisher", new MemoryPersistence());
		publisher.connect();
		// QoS 1 and not retained: only a client already subscribed to beldano/<device id> receives
		// it.
		publisher.publish("beldano/" + device, news101().getBytes(StandardCharsets.UTF_8), 1, false);
		publisher.disconnect();
		publisher.close();

		waitFor(() -> notification() != null);
		assertEquals(TITLE, notification().extras.getString(Notification.EXTRA_TITLE));
		assertEquals(BeldanoNotifitionActivity.class.getName(),
				shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
		// Exactly one row, so the push was stored once, under id 101.
		assertEquals(1, rows().size());
		assertEquals("101", rows().get(0).getId());
		assertEquals(base + "article/101.html", rows().get(0).getUrl());
	}

	// The list opens the article, reading it clears the row, back returns to the main screen
	@Test
	public void notificationListOpensArticleThatClearsIt() throws Exception {
		receivePush();
		BeldanoNotifitionActivity list = openNotificationList();
		ListView listView = (ListView) list.findViewById(R.id.notifiton_list);
		assertEquals(1, listView.getAdapter().getCount());
		// Clicks the first row's news_lin view, relying on setup() having laid the list out so
		// child 0 exists.
		listView.getChildAt(0).findViewById(R.id.news_lin).performClick();
		assertTrue(list.isFinishing());
		Intent read = shadowOf(list).getNextStartedActivity();
		assertEquals("notifition", read.getBundleExtra("bundle").getString("from"));

		// Opening the reader removes the row in the background, hence waitFor instead of an
		// immediate check.
		BeldanoReadNewActivity reader = Robolectric.buildActivity(BeldanoReadNewActivity.class, read).setup().get();
		waitFor(() -> rows().isEmpty());
		reader.findViewById(R.id.comon_headview).findViewById(R.id.backbutton).performClick();
		// Back from a reader opened from a notification starts the main screen as well as
		// finishing.
		assertEquals(BeldanoSlidingActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reader.isFinishing());
	}

	// The notification screen's menu clears all rows
	@Test
	public void menuClearsNotifications() throws Exception {
		receivePush();
		BeldanoNotifitionActivity list = openNotificationList();
		shadowOf(list).clickMenuItem(R.id.clear_notifition);
		assertEquals(0, ((ListView) list.findViewById(R.id.notifiton_list)).getAdapter().getCount());
		// Checked at once, without waitFor: the menu clears the stored rows before returning.
		assertTrue(rows().isEmpty());
	}

	// A start with the connection down reconnects and schedules the keep-alive, whose alarm restarts the service
	@Test
	public void keepAliveAlarmRestartsServiceThatReconnects() throws Exception {
		new ServiceManager(app());
		// A free port with no broker behind it, so the first connect fails.
		prefs().edit().putInt(Constants.MQTT_BROKER_PORT_NUM, freePort()).commit();
		service = Robolectric.buildService(NotificationService.class, NotificationService.getIntent()).create().startCommand(0, 1);
		// Waits on an empty task submitted after the start work, so the check below runs once the
		// submitter has reached it.
		service.get().getTaskSubmitter().submit(() -> { }).get();
		// No keep-alive alarm is scheduled after the failed connect.
		assertNull(shadowOf(alarms()).peekNextScheduledAlarm());

		prefs().edit().putInt(Constants.MQTT_BROKER_PORT_NUM, port).commit();
		// The second start, now with the broker's port, makes the service connect and schedule the
		// alarm.
		service.startCommand(0, 2);
		waitFor(() -> shadowOf(alarms()).peekNextScheduledAlarm() != null);
		PendingIntent keepAlive = shadowOf(alarms()).peekNextScheduledAlarm().operation;
		assertEquals(NofititionAlarmReceiver.class.getName(), shadowOf(keepAlive).getSavedIntent().getComponent().getClassName());

		// Firing the alarm reaches NofititionAlarmReceiver, which starts the service again with
		// ACTION_KEEPALIVE.
		shadowOf(alarms()).fireAlarm(shadowOf(alarms()).peekNextScheduledAlarm());
		waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		assertEquals(Constants.ACTION_KEEPALIVE, shadowOf(app()).getNextStartedService().getAction());
	}

	// A register reply that is no JSON (failed post: "", or an error page) is no registration
	@Test
	public void registerReplyWithoutJsonResultIsZero() {
		// Both bodies fail JSON parsing. The Message constructor does not throw, and getResult
		// reports 0.
		assertEquals(0, new Message("").getResult());
		assertEquals(0, new Message("<html>error</html>").getResult());
	}
}
