/** Stand-in for the ThinkAndroid framework's TAApplication (not served by any registry): command registry and runner, config, image file cache and activity tracking. */
package com.ta;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.ta.util.cache.TAExternalOverFroyoUtils;
import com.ta.util.cache.TAFileCache;
import com.ta.util.config.TAIConfig;
import com.ta.util.config.TAPreferenceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TAApplication extends Application {
	private static TAApplication application;
	private static final ExecutorService COMMAND_EXECUTOR = Executors.newCachedThreadPool();

	private final Map<String, Class<? extends TACommand>> commands = new HashMap<String, Class<? extends TACommand>>();
	private final List<Activity> activities = new ArrayList<Activity>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private TAIConfig config;
	private TAFileCache fileCache;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		registerActivityLifecycleCallbacks(new ActivityTracker());
	}

	public static TAApplication getApplication() {
		return application;
	}

	public void registerCommand(int resId, Class<? extends TACommand> command) {
		String key = getString(resId);
		synchronized (commands) {
			commands.put(key, command);
		}
	}

	/** Runs the command registered under commandKey on a worker thread; the two flags are ignored. */
	public void doCommand(String commandKey, final TARequest request, final TAIResponseListener listener,
			boolean record, boolean resetStack) {
		Class<? extends TACommand> commandClass;
		synchronized (commands) {
			commandClass = commands.get(commandKey);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStart();
				}
			}
		});
		final Class<? extends TACommand> clazz = commandClass;
		COMMAND_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				Object data = null;
				if (clazz != null) {
					try {
						TACommand command = clazz.newInstance();
						success = command.execute(request);
						data = command.getResultData();
					} catch (Exception e) {
						// Not instantiable: reported as failure with null data
						success = false;
						data = null;
					}
				}
				deliver(listener, success, data);
			}
		});
	}

	// Hands the outcome and onFinish to the main thread
	private void deliver(final TAIResponseListener listener, final boolean success, final Object data) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				TAResponse response = new TAResponse(data);
				if (success) {
					listener.onSuccess(response);
				} else {
					listener.onFailure(response);
				}
				listener.onFinish();
			}
		});
	}

	/** Type 1 (and any other) is the app's default SharedPreferences. */
	public synchronized TAIConfig getConfig(int type) {
		if (config == null) {
			config = new TAPreferenceConfig(PreferenceManager.getDefaultSharedPreferences(this));
		}
		return config;
	}

	public synchronized TAFileCache getFileCache() {
		if (fileCache == null) {
			fileCache = new TAFileCache(TAExternalOverFroyoUtils.getDiskCacheDir(this, "imagecache"));
		}
		return fileCache;
	}

	/** Finishes every open activity on the main thread; the process itself is left alone. */
	public void exitApp() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				List<Activity> open;
				synchronized (activities) {
					open = new ArrayList<Activity>(activities);
				}
				for (Activity activity : open) {
					if (!activity.isFinishing()) {
						activity.finish();
					}
				}
			}
		});
	}

	private class ActivityTracker implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			synchronized (activities) {
				activities.add(activity);
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			synchronized (activities) {
				activities.remove(activity);
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
