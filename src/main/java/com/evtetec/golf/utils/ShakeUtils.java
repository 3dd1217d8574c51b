/*
 * Listens to the accelerometer and calls the registered OnShakeListener when a reading on any axis
 * exceeds 22 in magnitude. onResume registers this object with the SensorManager and onPause
 * unregisters it, so the host should call the two in pairs from its lifecycle. The listener can be
 * set at any time, because it is read on each event.
 */
package com.evtetec.golf.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.evtetec.golf.config.ClientAppInfo;

public class ShakeUtils implements SensorEventListener {
	private SensorManager mSensorManager = null;
	// 传感器感应摇晃的标准值，该值过小会导致容易感应摇晃,该值过大会导致难以感应摇晃。
	private static final int SENSOR_VALUE = 22;
	// 声明触发器
	private OnShakeListener mOnShakeListener = null;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public ShakeUtils(Context context) {
		// 获取系统服务，传感器服务
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

	}

	/**
	 * 摇晃监听方法
	 * 
	 * @param onShakeListener
	 */
	public void setOnShakeListener(OnShakeListener onShakeListener) {
		mOnShakeListener = onShakeListener;
	}

	/**
	 * 启动摇晃监听
	 */
	public void onResume() {
		// 获取传感器类型中的加速度传感器
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 停止摇晃监听
	 */
	public void onPause() {
		mSensorManager.unregisterListener(this);
	}

	/**
	 * 接口，重力感应器触发接口
	 * 
	 */
	public interface OnShakeListener {
		public void onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Values are in m/s², so gravity alone (about 9.8) stays below 22; readings of (3, 25,
			// 9) trigger because |25| > 22.
			if ((Math.abs(values[0]) > SENSOR_VALUE
					|| Math.abs(values[1]) > SENSOR_VALUE || Math
					.abs(values[2]) > SENSOR_VALUE)) {
				System.out.println("sensor value ==  " + values[0] + " "
						+ values[1] + " " + values[2]);
				// The callback is skipped while ClientAppInfo reports getShowShake() as true, or
				// when no listener is set.
				if (mOnShakeListener != null
						&& !ClientAppInfo.getInstance().getShowShake()) {
					mOnShakeListener.onShake();
				}
			}
		}
	}

}
