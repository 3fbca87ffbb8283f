/*
 * Android service that keeps the push connection up. onCreate stores the device ID in shared
 * preferences and creates the PushManager. Each start command reconnects it if needed and returns
 * START_STICKY, so the system restarts the service after killing it. onDestroy disconnects and
 * shuts down the single-thread executor. The inner TaskSubmitter and TaskTracker share that
 * executor and a pending-task count, and are exposed through getters along with the preferences.
 */
package com.beldano.util.notification;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.ta.TAApplication;
import com.ta.util.TALogger;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 推送服务：保存设备号，通过PushManager连接MQTT服务器；
 * 心跳定时器再次启动服务时，连接已断开则重新连接
 */
public class NotificationService extends Service {
	private ExecutorService executorService;
	private TaskSubmitter taskSubmitter;
	private TaskTracker taskTracker;
	private SharedPreferences sharedPrefs;
	private PushManager pushManager;

	public NotificationService() {
		executorService = Executors.newSingleThreadExecutor();
		taskSubmitter = new TaskSubmitter();
		taskTracker = new TaskTracker();
	}

	// 本应用内的服务，按ACTION_KEEPALIVE启动
	public static Intent getIntent() {
		// Setting the package limits the implicit ACTION_KEEPALIVE intent to components of this
		// application.
		return new Intent(Constants.ACTION_KEEPALIVE).setPackage(TAApplication.getApplication().getPackageName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The preferences must be assigned before readDeviceId runs, because it reads and writes
		// EMULATOR_DEVICE_ID there.
		sharedPrefs = getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
		sharedPrefs.edit().putString(Constants.DEVICE_ID, readDeviceId()).commit();
		pushManager = new PushManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!pushManager.isConnected()) {
			pushManager.connect();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		pushManager.disconnect();
		executorService.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 手机的设备号；没有时生成一个并保存在EMULATOR_DEVICE_ID下
	 */
	private String readDeviceId() {
		String deviceId = null;
		try {
			deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			TALogger.i(this, "No device id: " + e);
		}
		// An empty ID, a missing ID or an all-zero one such as 000000000000000 counts as absent.
		// The fallback is "EMU" plus the first 12 hex digits of a random UUID, 15 characters in
		// all. It is saved so later runs reuse the same ID.
		if (deviceId == null || deviceId.trim().length() == 0 || deviceId.matches("0+")) {
			deviceId = sharedPrefs.getString(Constants.EMULATOR_DEVICE_ID, "");
			if (deviceId.length() == 0) {
				deviceId = "EMU" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
				sharedPrefs.edit().putString(Constants.EMULATOR_DEVICE_ID, deviceId).commit();
			}
		}
		return deviceId;
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPrefs;
	}

	/**
	 * 在单独的线程中依次执行任务
	 */
	public class TaskSubmitter {
		public Future<?> submit(Runnable task) {
			// Returns null instead of throwing once onDestroy has shut the executor down, or when
			// the task is null. Callers must handle a null Future.
			if (executorService.isTerminated() || executorService.isShutdown() || task == null) {
				return null;
			}
			return executorService.submit(task);
		}
	}

	/**
	 * 记录未完成的任务数
	 */
	public class TaskTracker {
		public int count = 0;

		public synchronized void increase() {
			count++;
		}

		public synchronized void decrease() {
			count--;
		}
	}
}
