/*
 * Keeps the latest accelerometer values and gyroscope-integrated rotation angles in static fields
 * that the getters read at any time. startListening must run first, and every value reads 0 until
 * reliable events arrive. Events flagged unreliable are skipped on both sensors.
 */
package ads.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class OrientationSensor {
    private static float accelX, accelY, accelZ;
    private static float rotX, rotY, rotZ;

    private static long lastTimestamp;
    /**
     * Accumulated rotation in radians per axis. It is never reset, so angles are relative to the
     * first integrated gyroscope event.
     */
    private static float[] gyroAngles = new float[3];

    public static void startListening() {
        SensorManager sensorManager = (SensorManager) AppContext.get().getSystemService(android.content.Context.SENSOR_SERVICE);

        Sensor accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) { }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
                    return;

                accelX = event.values[0];
                accelY = event.values[1];
                accelZ = event.values[2];
            }
        }, accelSensor, SensorManager.SENSOR_DELAY_NORMAL);

        Sensor gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) { }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
                    return;

                // Ignore first event
                if (lastTimestamp == 0) {
                    lastTimestamp = event.timestamp;
                    return;
                }

                // Timestamps are nanoseconds, so dt is in seconds. A 20,000,000 ns gap gives 0.02
                // s, and a rate of 1.5 rad/s adds 0.03 rad, about 1.72 degrees.
                float dt = (event.timestamp - lastTimestamp) * 1e-9f;
                lastTimestamp = event.timestamp;

                gyroAngles[0] += event.values[0] * dt;
                gyroAngles[1] += event.values[1] * dt;
                gyroAngles[2] += event.values[2] * dt;

                // The conversion uses the accumulated radians, so degrees show the full integrated
                // angle, not this step alone.
                rotX = (float) Math.toDegrees(gyroAngles[0]);
                rotY = (float) Math.toDegrees(gyroAngles[1]);
                rotZ = (float) Math.toDegrees(gyroAngles[2]);
            }
        }, gyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static float getAccelX() {
        return accelX;
    }

    public static float getAccelY() {
        return accelY;
    }

    public static float getAccelZ() {
        return accelZ;
    }

    public static float getRotX() {
        return rotX;
    }

    public static float getRotY() {
        return rotY;
    }

    public static float getRotZ() {
        return rotZ;
    }
}
