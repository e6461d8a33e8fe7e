/*
 * Turns accelerometer and magnetometer events into a device-to-world rotation matrix for an
 * OrientationListener. Each reading is copied into the buffer for its sensor type, and readings of
 * other types are ignored. The matrix goes to the listener only when
 * SensorManager.getRotationMatrix reports success; otherwise that reading produces no callback.
 */
package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the latest accelerometer and magnetometer readings and, once it has both, hands the
 * rotation matrix built from them to the listener on every reading.
 */
public class SensorListener implements SensorEventListener {
    private final OrientationListener listener;

    private final float[] gravity = new float[3];

    private final float[] geomagnetic = new float[3];

    private boolean hasGravity;

    private boolean hasGeomagnetic;

    public SensorListener(OrientationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // The event's values array is copied because the framework may reuse it for later
                // events.
                System.arraycopy(event.values, 0, gravity, 0, 3);
                hasGravity = true;
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, geomagnetic, 0, 3);
                hasGeomagnetic = true;
                break;

            default:
                // Returning here skips the rebuild, so other sensor types never trigger a
                // callback.
                return;
        }

        if (hasGravity && hasGeomagnetic) {
            // Each callback gets a fresh array, so a listener can keep the matrix without the next
            // reading overwriting it.
            float[] rotationMatrix = new float[9];
            // The inclination matrix is not needed, so null is passed for it.
            if (SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
                listener.onOrientationChanged(rotationMatrix);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
