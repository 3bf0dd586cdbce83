/*
 * Reports shakes from accelerometer readings to every registered listener. start registers at game
 * rate, and removeListener unregisters and forgets the last reading. Each event is compared with
 * the last kept reading, and events less than 50 ms after it are skipped.
 */
package com.syralio.thebells.idl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the accelerometer and tells its listeners when the phone is shaken: the change of
 * acceleration between two readings at least 50 ms apart (sensor time) exceeds a threshold.
 */
public class ShakeDetector implements SensorEventListener {

    private static final float SHAKE_THRESHOLD = 12f;
    private static final long INTERVAL_MS = 50;

    private final SensorManager mSensorManager;
    private final List<OnShakeListener> mListeners = new ArrayList<>();
    private long mLastTime;
    private float mLastX, mLastY, mLastZ;
    private boolean mHasLast;

    public ShakeDetector(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerOnShakeListener(OnShakeListener listener) {
        // A listener registered twice is kept once, so it hears each shake once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterOnShakeListener(OnShakeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Starts listening to the accelerometer.
     */
    public void start() {
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Stops listening to the accelerometer.
     */
    public void removeListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        // Forgetting the last reading keeps a stale one from being compared with the first reading
        // after the next start.
        mHasLast = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor timestamps are in nanoseconds; dividing by one million gives milliseconds for the
        // 50 ms check.
        long now = event.timestamp / 1000000;
        if (mHasLast && now - mLastTime < INTERVAL_MS) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float dx = x - mLastX, dy = y - mLastY, dz = z - mLastZ;
        // The first reading only sets the baseline. From (0, 0, 9.8) to (10, 0, 2) the change is
        // sqrt(100 + 60.84) ≈ 12.7, above 12, so it counts as a shake.
        boolean shaken = mHasLast && Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        mLastTime = now;
        mHasLast = true;
        if (shaken) {
            // Iterates over a copy so a listener may unregister itself inside onShake.
            for (OnShakeListener listener : new ArrayList<>(mListeners)) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
