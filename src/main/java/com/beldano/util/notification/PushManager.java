/*
 * Drives the MQTT push connection as a queue of Runnable steps handed to NotificationService's
 * executor. connect queues a connect step, a register step and a login step in that order, and
 * each step calls runTask when it ends so the next queued step is submitted. taskTracker counts
 * pending steps: addTask raises it, and runTask or a null submit result lowers it. The connect
 * step builds MQTTConnection from the stored device id and host. The register and login steps post
 * that id to the server over HTTP and record a success flag in preferences.
 */
package com.beldano.util.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.beldano.config.BeldanoMainConfig;
import com.beldano.util.PostHttpRequest;
import com.beldano.util.QStrOperate;
import com.beldano.util.UrlParser;
import com.ibm.mqtt.MqttException;
import com.ta.util.TALogger;
import com.ta.util.db.entity.TAArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PushManager {

	/**
	 * submit may return null; the code treats that as an unscheduled step and undoes its tracker
	 * count.
	 */
	private NotificationService.TaskSubmitter taskSubmitter;

	/**
	 * Pending-step counter shared with NotificationService.
	 */
	private NotificationService.TaskTracker taskTracker;

	/**
	 * Null until a connect step succeeds; if the MQTTConnection constructor throws, the earlier
	 * value stays.
	 */
	private MQTTConnection mConnection;

	// MQTT
	private SharedPreferences sharedPrefs;

	private String mqttClientId;

	private String mqttHost;

	private int mqttbrokerport;

	private Context context;
	private Thread reconnection;
	private Handler handler;
	/**
	 * Steps waiting to run, oldest first; addTask and runTask change it, running and futureTask
	 * only while holding its monitor.
	 */
	private List<Runnable> taskList;
	/**
	 * Set by runTask when it submits a queued step; addTask clears it right after its own direct
	 * submit.
	 */
	private boolean running = false;
	private Future<?> futureTask;

	/**
	 * Built only from a NotificationService, which supplies the executor, the tracker and the
	 * preferences; the host defaults to localhost and the port to 1883 when they are not stored.
	 */
	PushManager(NotificationService notificationService) {

		context = notificationService;
		taskSubmitter = notificationService.getTaskSubmitter();
		taskTracker = notificationService.getTaskTracker();
		// 获取配置信息
		sharedPrefs = notificationService.getSharedPreferences();
		mqttClientId = sharedPrefs.getString(Constants.MQTT_CLIENT_ID,
		"tokudu");
		mqttHost = sharedPrefs.getString(Constants.MQTT_HOST,"localhost");
		mqttbrokerport = sharedPrefs.getInt(Constants.MQTT_BROKER_PORT_NUM,
		1883);
		handler = new Handler();
		taskList = new ArrayList<Runnable>();
		// The thread is created here but only started by startReconnectionThread.
		reconnection = new ReconnectionThread(this);
	}

	public Context getContext() {
		return context;
	}
	public void connect() {
		TALogger.d(this, "connect()...");
		// Queues three steps: connect, then register, then login.
		submitLoginTask();
	}

	public void disconnect() {
		TALogger.d(this, "disconnect()...");
		terminatePersistentConnection();
		// 判断 是否已连接
		// 断开已连接
	}

	public void terminatePersistentConnection() {
		TALogger.d(this, "terminatePersistentConnection()...");
		// This step calls runTask itself, so steps queued behind it are still submitted whether or
		// not a connection existed.
		Runnable runnable = new Runnable() {
			final PushManager pushtManager = PushManager.this;

			public void run() {
				if (pushtManager.isConnected()) {
					TALogger.d(PushManager.this,
							"terminatePersistentConnection()... run()");
					pushtManager.getConnection().disconnect();
				}
				pushtManager.runTask();
			}

		};
		addTask(runnable);
	}

	public void startReconnectionThread() {
		// Locking on the thread makes the isAlive check and start one step, so two callers cannot
		// both call start.
		synchronized (reconnection) {
			if (!reconnection.isAlive()) {
				reconnection.setName("Xmpp Reconnection Thread");
				reconnection.start();
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Removing the stored login flag makes the register and login steps contact the server again
	 * instead of skipping. The extra runTask submits the next queued step at once and lowers the
	 * tracker once more.
	 */
	public void reregisterAccount() {
		removeAccount();
		submitLoginTask();
		runTask();
	}

	public List<Runnable> getTaskList() {
		return taskList;
	}

	public Future<?> getFutureTask() {
		return futureTask;
	}

	/**
	 * Called at the end of each step. It clears running and futureTask, then submits the oldest
	 * queued step if there is one. The final decrease accounts for the step that just finished. If
	 * submit returns null, the dequeued step's count is removed too, so one finished step plus one
	 * unscheduled step lowers the tracker by two.
	 */
	public void runTask() {
		TALogger.d(this, "runTask()...");
		synchronized (taskList) {
			running = false;
			futureTask = null;
			if (!taskList.isEmpty()) {
				Runnable runnable = taskList.get(0);
				taskList.remove(0);
				running = true;
				futureTask = taskSubmitter.submit(runnable);
				if (futureTask == null) {
					taskTracker.decrease();
				}
			}
		}
		taskTracker.decrease();
		TALogger.d(this, "runTask()...done");
	}

	private boolean wasStarted() {
		return sharedPrefs
				.getBoolean(Constants.PREF_STARTED, false);
	}

	private void setStarted(boolean started) {
		sharedPrefs.edit()
				.putBoolean(Constants.PREF_STARTED, started).commit();
	}

	public boolean isConnected() {
		// Checks each link, so a connection whose client was set to null by connectionLost reports
		// false instead of throwing.
		return mConnection != null && mConnection.getMqttClient() != null
				&& mConnection.getMqttClient().isConnected();
	}

	public MQTTConnection getConnection() {
		return mConnection;
	}

	private void submitConnectTask() {
		TALogger.d(this, "submitConnectTask()...");
		addTask(new ConnectTask());
	}

	private void submitRegisterTask() {
		TALogger.d(this, "submitRegisterTask()...");
		submitConnectTask();
		addTask(new RegisterTask());
	}

	private void submitLoginTask() {
		TALogger.d(this, "submitLoginTask()...");
		// submitRegisterTask first queues the connect step, so one login submission adds three
		// steps.
		submitRegisterTask();
		addTask(new LoginTask());
	}

	/**
	 * Counts the step before taking the lock. A step is submitted at once only when the queue is
	 * empty and running is false; otherwise it waits for runTask. Because running is cleared
	 * straight after submit, a following addTask can also submit directly.
	 */
	private void addTask(Runnable runnable) {
		TALogger.d(this, "addTask(runnable)...");
		taskTracker.increase();
		synchronized (taskList) {
			if (taskList.isEmpty() && !running) {
				running = true;
				futureTask = taskSubmitter.submit(runnable);
				running = false;
				if (futureTask == null) {
					taskTracker.decrease();
				}
			} else {
				taskList.add(runnable);
			}
		}
		TALogger.d(this, "addTask(runnable)... done");
	}

	private void removeAccount() {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.remove(Constants.XMPP_USERNAME);
		editor.remove(Constants.XMPP_PASSWORD);
		editor.remove(Constants.CHECK_ISLOGIN);
		editor.commit();
	}

	public String getMqttClientId() {
		return mqttClientId;
	}

	public void setMqttClientId(String mqttClientId) {
		this.mqttClientId = mqttClientId;
	}

	public String getMqttHost() {
		return mqttHost;
	}

	public void setMqttHost(String mqttHost) {
		this.mqttHost = mqttHost;
	}

	public int getMqttbrokerport() {
		return mqttbrokerport;
	}

	public void setMqttbrokerport(int mqttbrokerport) {
		this.mqttbrokerport = mqttbrokerport;
	}

	/**
	 * True once register or login got a result of 1; while it is true, both steps skip their HTTP
	 * call.
	 */
	public Boolean checkLogin() {
		return sharedPrefs.getBoolean(Constants.CHECK_ISLOGIN, false);
	}
	/**
	 * 连接服务器
	 *
	 */
	private class ConnectTask implements Runnable {

		final PushManager pushtManager = PushManager.this;

		public void run() {
			TALogger.i(PushManager.this, "ConnectTask.run()...");
			if (!pushtManager.isConnected()) {
				// Create a new connection only if the device id is not NULL

				TALogger.i(PushManager.this, "Connecting...");
				// Without a stored device id, no connection is attempted and the started flag is
				// left unchanged.
				String deviceID = sharedPrefs.getString(Constants.DEVICE_ID,null);
				if (deviceID == null) {
					TALogger.i(PushManager.this, "Device ID not found.");
				} else {
					try {
						mConnection = new MQTTConnection(pushtManager,context,mqttHost,deviceID);
					} catch (MqttException e) {
						// A failed connect is only logged; the started flag below is still set.
						TALogger.i(PushManager.this,"MqttException: "+ (e.getMessage() != null? e.getMessage() : "NULL"));
					}
					setStarted(true);
				}
			} else {
				TALogger.i(PushManager.this, "XMPP connected already");
			}
			// Passes control on to the queue whether or not the connect worked.
			runTask();
		}
	}

	private class LoginTask implements Runnable {
		// mqtt_client_id：客户端标识
		// client_device_id：客户端设备ID
		public void run() {
			Boolean islogin=checkLogin();
			if(!islogin){
				TALogger.i(PushManager.this, "RegisterTask...");
				String deviceID = sharedPrefs
						.getString(Constants.DEVICE_ID, null);
				if (deviceID == null) {
					TALogger.i(PushManager.this, "Device ID not found.");
				} else {
					TAArrayList paramsList=new TAArrayList();
					paramsList.add(new BasicNameValuePair("m", "notification"));
					paramsList.add(new BasicNameValuePair("c", "index"));
					paramsList.add(new BasicNameValuePair("a", "uerlogin"));
					// Login builds its address through UrlParser, while RegisterTask builds the
					// same parameters with its own urlParse and a different action value.
					String urlString = UrlParser.urlParse(paramsList);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("mqtt_client_id",mqttClientId));
					params.add(new BasicNameValuePair("client_device_id", deviceID));
					String returnString=PostHttpRequest.sendHttpProperty(urlString, params);
					Message message = new Message(returnString);
					// Only a result of 1 sets the flag; any other result leaves it false, so the
					// next run posts again.
					if (message.getResult() == 1) {
						sharedPrefs.edit().putBoolean(Constants.CHECK_ISLOGIN, true).commit();
					}
				}
			}
			runTask();
		}
	}
	public class RegisterTask implements Runnable {
		// mqtt_client_id：客户端标识
		// client_device_id：客户端设备ID
		final PushManager pushtManager = PushManager.this;

		private RegisterTask() {
		}

		/**
		 * Appends the query string built from the pairs to the configured notification server
		 * address.
		 */
		public String urlParse(List<NameValuePair> valuePairs) {
			String address = BeldanoMainConfig.serverNotifitionName;// 设置域名地址
			String currentAddress = getContent(address, valuePairs);
			return currentAddress;

		}

		private String getContent(String address,
				List<NameValuePair> QueryParamsList) {
			String currentAddress = address
					+ QStrOperate.getCatQueryString(QueryParamsList);
			return currentAddress;
		}

		public void run() {
			Boolean islogin=checkLogin();
			if(!islogin){
				TALogger.i(PushManager.this, "RegisterTask...");
				String deviceID = sharedPrefs
						.getString(Constants.DEVICE_ID, null);
				if (deviceID == null) {
					TALogger.i(PushManager.this, "Device ID not found.");
				} else {
					TAArrayList paramsList=new TAArrayList();
					paramsList.add(new BasicNameValuePair("m", "notification"));
					paramsList.add(new BasicNameValuePair("c", "index"));
					paramsList.add(new BasicNameValuePair("a", "userregister"));
					String urlString = urlParse(paramsList);		

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("mqtt_client_id",mqttClientId));
					params.add(new BasicNameValuePair("client_device_id", deviceID));
					String returnString=PostHttpRequest.sendHttpProperty(urlString, params);
					Message message = new Message(returnString);
					if (message.getResult() == 1) {
						sharedPrefs.edit().putBoolean(Constants.CHECK_ISLOGIN, true).commit();
					}
				}
			}
			runTask();
		}
	}

}
