/*
 * Drives the app's update flow under Robolectric. The settings screen's check_update preference
 * compares the version the shared test server offers with the installed app's. A newer version
 * leads to a confirm dialog, then a download tracked by a notification, then a run-update screen
 * that checks the saved archive before starting the installer. Before each test the installed
 * package gets the signature OURS. The archive helper registers, per path, the version and signer
 * the run-update screen will read. Background work is awaited with waitFor, and the main looper is
 * idled where a click posts work.
 */
package com.beldano.util.app;

import static com.beldano.BeldanoTestSupport.server;
import static com.beldano.BeldanoTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.beldano.BeldanoTestSupport;
import com.beldano.activity.BeldanoRunUpdateActivity;
import com.beldano.activity.BeldanoSettingActivity;
import com.beldano.activity.R;
import com.beldano.config.BeldanoMainConfig;
import com.ta.util.cache.TAExternalOverFroyoUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest extends BeldanoTestSupport {
	/**
	 * Signer of the installed app and of acceptable archives; any other signature stands for a
	 * build signed by someone else.
	 */
	private static final Signature OURS = new Signature("0a0b0c");

	@Before
	public void installedApp() {
		Context context = RuntimeEnvironment.getApplication();
		// Gives the installed package the signature archives are compared against. It also allows
		// installs from unknown sources, which the run-update screen checks before starting the
		// installer.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] { OURS };
		Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
	}

	private static void checkUpdate(BeldanoSettingActivity activity) {
		// Simulates a tap on the check_update preference by calling the activity's click handler
		// directly.
		activity.onPreferenceTreeClick(activity.getPreferenceScreen(), activity.findPreference("check_update"));
	}

	/** Registers what the package manager reads from the file at path. */
	private static void archive(String path, int versionCode, Signature signer) {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = context.getPackageName();
		info.versionCode = versionCode;
		info.signatures = new Signature[] { signer };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// No real archive is parsed. The shadow package manager returns this PackageInfo for the
		// path, so a test picks version and signer without building an APK.
		shadowOf(context.getPackageManager()).setPackageArchiveInfo(path, info);
	}

	private static String softPath(String fileName) {
		// The download folder, the disk cache dir named by BeldanoMainConfig.softFile. The
		// run-update screen resolves its filename extra against it.
		return TAExternalOverFroyoUtils.getDiskCacheDir(RuntimeEnvironment.getApplication(), BeldanoMainConfig.softFile)
				.getAbsolutePath() + "/" + fileName;
	}

	// A newer version asks, downloads with a notification whose screen checks the file and starts the installer
	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		server.setAppVersion(2, "2.0");
		// 3000 bytes with one non-zero byte, so the later byte comparison checks the content and
		// not only the length.
		byte[] apk = new byte[3000];
		apk[7] = 42;
		server.setAppFile(apk);
		BeldanoSettingActivity activity = Robolectric.setupActivity(BeldanoSettingActivity.class);
		checkUpdate(activity);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		assertEquals("新增图片频道，阅读更流畅，修复已知问题。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm click posted, so the download notification exists before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertNotNull(notification.contentView);
		// This tap intent targets the run-update screen and carries the file name in its filename
		// extra. It is reused below both to locate the download and to start that screen.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BeldanoRunUpdateActivity.class.getName(), open.getComponent().getClassName());
		// The download finishes in the background. The completion toast marks the point where the
		// file can be compared byte for byte.
		waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		String path = softPath(open.getStringExtra("filename"));
		assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));

		// Version 2 is newer than the installed app, which must be at version 1: version 1 counts
		// as not newer in the other tests, and 2 is accepted here. With the matching signer, the
		// screen should start the installer.
		archive(path, 2, OURS);
		BeldanoRunUpdateActivity run = Robolectric.buildActivity(BeldanoRunUpdateActivity.class, open).setup().get();
		Intent install = shadowOf(run).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + path, install.getData().toString());

		// Installing from unknown sources not allowed: the settings open and the screen finishes
		Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
		// The archive registered above is still valid, so only the unknown-sources setting sends
		// this second launch to the settings.
		BeldanoRunUpdateActivity ask = Robolectric.buildActivity(BeldanoRunUpdateActivity.class, open).setup().get();
		assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(ask).getNextStartedActivity().getAction());
		assertTrue(ask.isFinishing());
	}

	// The file is refused when its signer differs, its version is not newer, or it cannot be read
	@Test
	public void runUpdateRefusesOtherSignerOlderVersionOrUnreadableFile() {
		archive(softPath("other.apk"), 2, new Signature("0d0e0f"));
		archive(softPath("old.apk"), 1, OURS);
		// none.apk has no registered archive info, standing for a file that cannot be read. All
		// three names are expected to fail the same way.
		for (String name : new String[] { "other.apk", "old.apk", "none.apk" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeldanoRunUpdateActivity.class)
					.putExtra("filename", name);
			BeldanoRunUpdateActivity run = Robolectric.buildActivity(BeldanoRunUpdateActivity.class, intent).setup().get();
			assertNull(name, shadowOf(run).getNextStartedActivity());
			assertTrue(name, run.isFinishing());
			// Every refusal starts no activity, finishes the screen and shows the same
			// dowm_version_error toast.
			assertEquals(run.getString(R.string.dowm_version_error), ShadowToast.getTextOfLatestToast());
			// Cleared so the next iteration cannot pass on the previous name's toast.
			ShadowToast.reset();
		}
	}

	// No newer version on the server: a toast instead of the dialog
	@Test
	public void sameVersionSaysUpToDate() throws Exception {
		server.setAppVersion(1, "1.0");
		BeldanoSettingActivity activity = Robolectric.setupActivity(BeldanoSettingActivity.class);
		checkUpdate(activity);
		// Waits for any toast rather than a fixed delay, since the version check completes in the
		// background.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.now_upadte_is_new), ShadowToast.getTextOfLatestToast());
		// Checked after the toast arrived, so a dialog shown as well would still fail the test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
