/*
 * Detects shakes from accelerometer readings, registering at game rate when constructed. Each
 * event at least 70 ms after the last accepted one is compared with the previous sample. A
 * computed speed of 3000 or more calls the listener's onShake.
 */
package com.melridex.home;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector implements SensorEventListener {
	
	private Context context;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private ShakeListener listener;
	
	private long lastTime;
	private float lastX;
	private float lastY;
	private float lastZ;
	
	public ShakeDetector(Context context) {
		this.context = context;
		register();
	}
	
	/**
	 * Registers only when both the sensor service and a default accelerometer are available;
	 * otherwise no events arrive.
	 */
	public final void register() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		
		if (sensorManager != null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	public final void setListener(ShakeListener listener) {
		this.listener = listener;
	}
	
	public final void unregister() {
		sensorManager.unregisterListener(this);
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

	public final void onSensorChanged(SensorEvent source) {
		long now = System.currentTimeMillis();
		long diffTime = (now - lastTime);
		
		// Events closer than 70 ms are dropped without updating the stored time or sample.
		if (diffTime < 70) {
			return;
		}
		
		lastTime = now;
		
		float x = source.values[0];
		float y = source.values[1];
		float z = source.values[2];
		
		// The first event is compared against the initial zero sample.
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		
		lastX = x;
		lastY = y;
		lastZ = z;
		
		// Example: a change of (30, 0, 40) over 100 ms gives 50 / 100 * 10000 = 5000, which passes
		// the threshold.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / diffTime * 10000;
		// 阈值
		double threshHold = 3000;
		
		if (speed >= threshHold) {
			listener.onShake();
		}
	}

}
