package com.beldano;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldano.config.BeldanoMainConfig;
import com.beldano.server.BeldanoServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Shared by the tests (those that extend it get it around each class): the server stand-in on 127.0.0.1 with BeldanoMainConfig pointed at it, an
 * MQTT broker, and a wait that runs the main looper while background work finishes.
 */
public class BeldanoTestSupport {
	public static BeldanoServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new BeldanoServer();
		// Port 0 picks a free port. The returned base is expected to end with a slash, since paths
		// are appended to it directly.
		String base = server.start(0);
		// These static addresses must be set before any activity or service reads them.
		BeldanoMainConfig.siteBaseUrl = base + "index.php?m=phone&siteid=1";
		BeldanoMainConfig.serverName = base + "index.php?m=phone&siteid=1";
		BeldanoMainConfig.serverNotifitionName = base + "index.php?";
		BeldanoMainConfig.imageServerName = base;
		BeldanoMainConfig.wapServerName = base + "index.php?m=wap";
		BeldanoMainConfig.appDownurl = base + "html/about_phone/";
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Starts an MQTT broker (Moquette, no persistence or telemetry) on 127.0.0.1:port. */
	public static Server startBroker(int port) throws Exception {
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", String.valueOf(port));
		p.setProperty("websocket_port", "disabled");
		// Anonymous access lets the app connect without credentials. Each call gets a fresh
		// temporary data directory.
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		p.setProperty("telemetry_enabled", "false");
		p.setProperty("data_path", Files.createTempDirectory("moquette") + "/");
		Server broker = new Server();
		broker.startServer(new MemoryConfig(p));
		return broker;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything posted to the main looper, such as AsyncTask results, before each
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			// The pause lets background threads make progress between passes.
			Thread.sleep(20);
		}
	}
}
