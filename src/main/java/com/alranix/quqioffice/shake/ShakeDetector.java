/*
 * Watches the accelerometer and calls a ShakeCallback when any axis reading exceeds 25. The
 * constructor only prepares the listener. register() starts readings at game rate, unregister()
 * stops them, and setPaused() drops readings while the listener stays registered.
 */
package com.alranix.quqioffice.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector {

    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean paused;

    private SensorEventListener listener;

    public ShakeDetector(Context context, final ShakeCallback callback) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // The listener is created only when a sensor manager and an accelerometer are present.
        if (sensorManager != null && sensor != null && listener == null) {
            listener = new SensorEventListener() {

                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (paused) return;

                    // Values are in m/s² and include gravity, about 9.8 on the downward axis, so a
                    // device at rest stays under 25. Each qualifying reading calls onShake again,
                    // so one shake can fire several times.
                    if (Math.abs(event.values[0]) > 25 || Math.abs(event.values[1]) > 25 || Math.abs(event.values[2]) > 25) {
                        if (callback != null) {
                            callback.onShake();
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
        }
    }

    public void unregister() {
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void register() {
        if (sensorManager != null && sensor != null) {
            sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
    }
}
