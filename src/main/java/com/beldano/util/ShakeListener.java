/*
 * Turns accelerometer readings into shake callbacks. start registers on the default accelerometer,
 * if one exists, and resets the timestamp so the next reading only primes the last x, y and z.
 * stop unregisters the listener. Each later reading that comes at least 70 ms after the kept one
 * is compared with it, and a large enough change calls onShake.
 */
package com.beldano.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听（加速度传感器）
 */
public class ShakeListener implements SensorEventListener {
	// 速度阈值，达到即算一次摇晃
	private static final int SPEED_THRESHOLD = 3000;
	// 两次检测的最小间隔（毫秒）
	private static final int UPDATE_INTERVAL_TIME = 70;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			lastUpdateTime = 0;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// lastUpdateTime of 0 means nothing has been kept since start, so the first event is never
		// dropped by the interval check.
		if (lastUpdateTime != 0 && timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		boolean first = lastUpdateTime == 0;
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastUpdateTime = currentUpdateTime;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (first) {
			return;
		}
		// Length of the change vector per elapsed millisecond, times 10000. For example, a change
		// of 30 over 100 ms gives 30 / 100 * 10000 = 3000, exactly the threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
