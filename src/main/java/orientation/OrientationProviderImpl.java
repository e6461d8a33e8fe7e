package orientation;

import android.hardware.SensorManager;
import android.view.Surface;

import rotation.OrientationHelper;

/**
 * Works from the rotation matrix given by SensorManager.getRotationMatrix (device to world, world X
 * east, Y north, Z up, 3x3 row-major). The back camera looks along the device's -Z axis.
 * angles[0] is the azimuth, clockwise from north, 0 to 360; angles[1] the pitch, the angle above
 * the horizon, positive when the camera looks up; angles[2] the roll about the line of sight,
 * positive when the screen is turned clockwise as its user sees it.
 */
public class OrientationProviderImpl implements OrientationProvider {
    /**
     * This buffer is reused on every call to avoid allocating per sensor reading, so one instance
     * serves one thread.
     */
    private final float[] remapped = new float[9];

    @Override
    public void computeOrientation(OrientationHelper orientationHelper, int displayRotation, float[] angles) {
        float[] r = orientationHelper.getRotationMatrix();

        // Main3D has already remapped the matrix for ROTATION_90 and ROTATION_270; upside down the
        // screen's axes are the device's X and Y turned half a turn.
        if (displayRotation == Surface.ROTATION_180) {
            SensorManager.remapCoordinateSystem(r, SensorManager.AXIS_MINUS_X,
                    SensorManager.AXIS_MINUS_Y, remapped);
            r = remapped;
        }

        // The line of sight in world coordinates is minus the matrix's third column.
        float east = -r[2];
        float north = -r[5];
        float up = -r[8];

        // atan2(east, north) runs clockwise from north: east 1, north 0 gives 90.
        float azimuth = (float) Math.toDegrees(Math.atan2(east, north));
        if (azimuth < 0) {
            azimuth += 360;
        }
        angles[0] = azimuth;
        // Looking straight up gives 90 and looking level gives 0, whatever the azimuth.
        angles[1] = (float) Math.toDegrees(Math.atan2(up, Math.hypot(east, north)));
        // The world's up axis in screen coordinates is the matrix's third row; its slant from the
        // screen's Y axis is the roll.
        angles[2] = (float) Math.toDegrees(Math.atan2(-r[6], r[7]));
    }
}
