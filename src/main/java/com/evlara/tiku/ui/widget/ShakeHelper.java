/*
 * Watches the accelerometer and calls the registered OnShakeListener whenever the movement between
 * two sampled readings, scaled by the time between them, reaches a speed threshold. The Context
 * constructor calls Start at once, which registers this object for accelerometer updates at game
 * rate. Each processed reading updates the shared LastX, LastY, LastZ and LastTime fields, which
 * the next reading is measured against. Stop unregisters the listener and needs Start to have set
 * mSensorManager first.
 */
package com.evlara.tiku.ui.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇晃手机判断
 */
public class ShakeHelper implements SensorEventListener {

  private Context mContext;
  private SensorManager mSensorManager;
  private Sensor mSensor;

  /**
   * Threshold that the scaled speed in onSensorChanged must reach to count as a shake.
   */
  private int mSpeed = 3000;
  /**
   * Minimum milliseconds between processed readings; faster events are dropped.
   */
  private int mInterval = 50;

  private float LastX;
  private float LastY;
  private float LastZ;

  private long LastTime;

  private OnShakeListener shakeListener;

  public ShakeHelper() {

  }

  public ShakeHelper(Context context) {
    mContext = context;
    Start();
  }

  public void Start() {
    mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
    if (mSensorManager != null) {
      mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }
    if (mSensor != null) {
      mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  public void Stop() {
    mSensorManager.unregisterListener(this);
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  @Override
  public void onSensorChanged(SensorEvent event) {  //当传感器的值发生变化时调用
    long CurrentTime = System.currentTimeMillis();
    long GapTime;
    GapTime = CurrentTime - LastTime;
    // With the 50 ms interval, an event 30 ms after the last processed one is ignored, while one
    // 60 ms after it is measured.
    if (GapTime < mInterval) {
      return;
    }
    LastTime = CurrentTime;

    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    float dX = x - LastX;
    float dY = y - LastY;
    float dZ = z - LastZ;
    LastX = x;
    LastY = y;
    LastZ = z;
    // Example: dX=12, dY=9, dZ=0 over 50 ms gives 15/50*10000 = 3000, which triggers; dX=3, dY=4
    // gives 1000, which does not. On the first reading LastTime is 0, so GapTime is the whole
    // epoch time and the speed stays near zero.
    double speed = Math.sqrt(dZ * dZ + (dY * dY + dX * dX)) / GapTime * 10000;
    if (speed >= mSpeed) {
      if (shakeListener != null) {
        // Every qualifying reading fires again, so a long shake produces repeated calls, each
        // passing true.
        shakeListener.onShake(true);
      }
    }
  }

  public void setOnShakeListener(OnShakeListener shakeListener) {
    this.shakeListener = shakeListener;
  }

  public interface OnShakeListener {
    void onShake(boolean isShake);
  }
}
